/*
 * Carries one axis event to one combo tracker on its own thread: Controller.reportAxis starts one
 * per tracker, and run passes the stored event to SequenceTracker.onAxisEvent.
 */
package com.calvanex.api;

import com.calvanex.api.combo.SequenceTracker;

final class AxisDispatchThread extends Thread {

    final Controller controller;

    private final com.calvanex.api.input.AxisInputEvent axisEvent;

    private final SequenceTracker tracker;

    AxisDispatchThread(Controller controller, SequenceTracker tracker, com.calvanex.api.input.AxisInputEvent axisEvent) {

        this.controller = controller;
        this.tracker = tracker;
        this.axisEvent = axisEvent;
    }

    @Override
    public final void run() {
        this.tracker.onAxisEvent(this.axisEvent);
    }
}
