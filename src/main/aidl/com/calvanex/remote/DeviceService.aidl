package com.calvanex.remote;

import com.calvanex.remote.IDeviceServiceCallback;

/** The binder contract of the device-management service app, as DeviceAgent calls it. */
interface DeviceService {
    void registerCallback(IDeviceServiceCallback callback);
    void unregister(int sessionId);
    void setWorkMode(int sessionId, int mode);
    void matchDevice(in List mouseIds, in List gamepadIds, int count, int sessionId);
    void setRemoteSetting(String key, boolean value);
    void sendCommand(int command, int type);
}
