package com.calvanex.api.event;

/**
 * A physical device's state change, with the player index it is mapped to (-1 if none).
 */
public final class DeviceStateEvent {
    public int deviceId;
    public int playerIndex;
    public String name;
    public String path;
    public int stateCode;
    public long timestamp;

    public DeviceStateEvent(int playerIndex, String name, String path, int stateCode, long timestamp) {
        this.playerIndex = playerIndex;
        this.name = name;
        this.path = path;
        this.stateCode = stateCode;
        this.timestamp = timestamp;
    }

    public final void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
