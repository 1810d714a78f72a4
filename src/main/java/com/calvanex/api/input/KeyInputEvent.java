/*
 * Immutable record of one key event. The constructor stores device id, key code, action and
 * timestamp in final fields, and each getter returns its value unchanged, so one event can go to
 * several listeners without any of them altering it.
 */
package com.calvanex.api.input;

/**
 * One key event of a player's Controller. The action is KeyEvent.ACTION_DOWN or ACTION_UP.
 */
public final class KeyInputEvent {
    private final int deviceId;
    private final int keyCode;
    private final int action;
    private final long timestamp;

    public KeyInputEvent(int deviceId, int keyCode, int action, long timestamp) {
        this.deviceId = deviceId;
        this.keyCode = keyCode;
        this.action = action;
        this.timestamp = timestamp;
    }

    public final int getDeviceId() {
        return deviceId;
    }

    public final int getKeyCode() {
        return keyCode;
    }

    public final int getAction() {
        return action;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
