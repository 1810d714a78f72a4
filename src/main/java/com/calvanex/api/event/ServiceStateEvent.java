package com.calvanex.api.event;

/**
 * Service state: 0x4000 disconnected, 0x4001 connected, 0x4002 service app not installed.
 */
public final class ServiceStateEvent {
    private final int state;
    private final long timestamp;

    public ServiceStateEvent(int state, long timestamp) {
        this.state = state;
        this.timestamp = timestamp;
    }

    public final int getState() {
        return state;
    }
}
