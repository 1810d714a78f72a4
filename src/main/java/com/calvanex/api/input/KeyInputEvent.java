package com.calvanex.api.input;

import android.view.KeyEvent;

/**
 * One key event of a player's Controller. The action is KeyEvent.ACTION_DOWN or ACTION_UP.
 */
public final class KeyInputEvent {
    private final int deviceId;
    private final int keyCode;
    private int action;
    private long timestamp;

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

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Turns a held key's event into its release.
     */
    public final void markReleased() {
        action = KeyEvent.ACTION_UP;
    }
}
