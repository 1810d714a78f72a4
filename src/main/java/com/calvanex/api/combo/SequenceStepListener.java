/*
 * Receives group state changes for a SequenceTracker and moves its current step: each completed
 * group advances it by one, and passing the last index fires the combo and starts over.
 */
package com.calvanex.api.combo;

final class SequenceStepListener
        implements StateListener {

    final SequenceTracker tracker;

    SequenceStepListener(SequenceTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * @see StateListener#onStateChange(String,
     *long)
     */
    @Override
    public final void onStateChange(String state, long timestamp) {
        if (state.equals("state_done")) {
            this.tracker.currentStep++;
            if (this.tracker.currentStep > this.tracker.lastStep) {
                this.tracker.definition.onFired(timestamp);
                // setHandler must have been called before any combo completes.
                this.tracker.handler.onComboFired();
                this.tracker.currentStep = this.tracker.firstStep;
            }
        } else if (state.equals("state_reset")) {
            this.tracker.currentStep = this.tracker.firstStep;
        }
    }
}
