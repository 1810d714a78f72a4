package com.calvanex.api.combo;

/**
 * Hears a TriggerGroup's state: "state_done" or "state_reset".
 */
public interface StateListener {
    void onStateChange(String state, long timestamp);
}
