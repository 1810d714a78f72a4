package com.calvanex.api.input;

/**
 * One stick or trigger event of a player's Controller: x, y and z in values.
 */
public final class AxisInputEvent {
    private final int deviceId;
    private final int axisId;
    private final float[] values;
    private final long timestamp;

    public AxisInputEvent(int deviceId, int axisId, float[] values, long timestamp) {
        this.deviceId = deviceId;
        this.axisId = axisId;
        this.values = values;
        this.timestamp = timestamp;
    }

    public final int getDeviceId() {
        return deviceId;
    }

    public final int getAxisId() {
        return axisId;
    }

    public final float[] getValues() {
        return values;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
