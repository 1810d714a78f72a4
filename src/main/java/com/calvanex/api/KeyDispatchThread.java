/*
 * Carries one key event to one combo tracker on its own thread: Controller's key dispatch starts
 * one per tracker, and run hands the stored event to SequenceTracker.onKeyEvent.
 */
package com.calvanex.api;

import com.calvanex.api.combo.SequenceTracker;

final class KeyDispatchThread extends Thread {

    final Controller controller;

    private final com.calvanex.api.input.KeyInputEvent keyEvent;

    private final SequenceTracker tracker;

    KeyDispatchThread(Controller controller, SequenceTracker tracker, com.calvanex.api.input.KeyInputEvent event) {

        this.controller = controller;
        this.tracker = tracker;
        this.keyEvent = event;
    }

    @Override
    public final void run() {
        this.tracker.onKeyEvent(this.keyEvent);
    }
}
