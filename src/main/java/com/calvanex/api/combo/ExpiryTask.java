/*
 * Timer task that TriggerGroup schedules after a step triggers; it reports completion only when
 * every step in the group is triggered, and then clears the group.
 */
package com.calvanex.api.combo;

import java.util.Iterator;
import java.util.TimerTask;

final class ExpiryTask extends TimerTask {

    final TriggerGroup group;

    private final long timestamp;

    private final long delay;

    ExpiryTask(TriggerGroup group, long timestamp, long delay) {
        this.group = group;
        this.timestamp = timestamp;
        this.delay = delay;
    }

    @Override
    public final void run() {
        boolean triggered = true;
        Iterator iter = this.group.steps.iterator();
        while (iter.hasNext()) {
            ComboStep step = (ComboStep) iter.next();
            if (step.triggered) {
                continue;
            }
            triggered = false;
        }

        String state = "state_wait";

        if (triggered == true) {
            state = "state_done";
        }


        if (state.equals("state_done")) {
            // The completion time is the event timestamp plus the step delay, so 1000 and 300 give
            // 1300.
            this.group.listener.onStateChange(state, this.timestamp + this.delay);
            this.group.resetSteps();
        }
    }
}
