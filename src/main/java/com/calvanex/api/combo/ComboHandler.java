package com.calvanex.api.combo;

/**
 * Called when a tracked combo completes.
 */
public interface ComboHandler {
    void onComboFired();
}
