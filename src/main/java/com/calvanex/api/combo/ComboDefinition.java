package com.calvanex.api.combo;

import java.util.List;

/**
 * A named combo and its steps.
 */
public final class ComboDefinition {
    private final String id;
    private final List<ComboStep> steps;
    private long lastFired;

    public ComboDefinition(String id, List<ComboStep> steps) {
        this.id = id;
        this.steps = steps;
    }

    public final String getId() {
        return id;
    }

    public final List<ComboStep> getSteps() {
        return steps;
    }

    /**
     * Keeps the time the combo last completed.
     */
    public final void onFired(long timestamp) {
        lastFired = timestamp;
    }
}
