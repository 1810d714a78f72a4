package com.calvanex.remote;

/** What the service app reports to a registered session; AgentServiceCallback receives it. */
interface IDeviceServiceCallback {
    void onSessionCreated(int sessionId);
    void onComboKey(String combo, long timestamp);
    void onKeyEvent(int deviceId, int keyCode, int eventType, long timestamp);
    void onMotionEvent(int deviceId, int axis, float x, float y, float z, long timestamp);
    void onDeviceStateUpdate(int deviceId, String name, int stateCode, long timestamp);
    void onDeviceListUpdate(int deviceCount, in int[] deviceId);
    void onFileUpdate(String filePath, String key, long timestamp, long length);
    void onDeviceInfoUpdate(in int[] id, in String[] name, in String[] path, in int[] vendorId, in int[] productId, in int[] type, long timestamp);
    void onPointerEvent(int deviceId, int isPhysical, int type, float x, float y, long timestamp);
    void onGamepadInfoUpdate(in int[] id, in String[] name, in String[] path, in int[] vendorId, in int[] productId, in int[] type, long timestamp);
    void onMessage(String text, long timestamp);
}
