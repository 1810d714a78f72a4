/*
 * Plain mutable holder of a device's id, name, path, state code and timestamp; the constructor
 * sets all five public fields, and any caller may later reassign them.
 */
package com.calvanex.api.input;

/**
 * The device state a Controller was last configured with.
 */
public final class DeviceInfo {
    public int deviceId;
    public String name;
    public String path;
    public int state;
    public long timestamp;

    public DeviceInfo(int deviceId, String name, String path, int state, long timestamp) {
        this.deviceId = deviceId;
        this.name = name;
        this.path = path;
        this.state = state;
        this.timestamp = timestamp;
    }
}
