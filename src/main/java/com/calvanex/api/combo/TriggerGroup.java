/*
 * Holds the steps that share one index in a SequenceTracker and decides, per event, whether they
 * advance or start over. A matching event that arrives in time marks the first step with that code
 * triggered and restarts its expiry timer, and ExpiryTask later reports completion once all steps
 * are triggered. An unmatched code, a late event or a wrong key action clears every step.
 */
package com.calvanex.api.combo;

import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 触发器的集合
 */
public final class TriggerGroup {
    final SequenceTracker tracker;

    CopyOnWriteArrayList<ComboStep> steps;

    StateListener listener;

    public TriggerGroup(SequenceTracker tracker) {
        this.tracker = tracker;
        this.steps = new CopyOnWriteArrayList();
    }

    /**
     * Keeps at most one pending expiry per step: the previous Timer and its thread are cancelled
     * before a new one is scheduled after delay milliseconds. A negative delay makes schedule
     * throw, which is caught and printed, so the step has no scheduled expiry.
     */
    private void startTimer(ComboStep step, long timestamp) {
        long delay = step.delay;
        try {
            if(step.timer != null) {
                step.timer.cancel();
                step.timer = null;
            }
            step.timer = new Timer();
            step.timer.schedule(new ExpiryTask(this, timestamp, delay), delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置所有步骤的触发状态并取消计时器
     */
    public final void resetSteps() {
        Iterator iter = this.steps.iterator();
        while (iter.hasNext()) {
            ComboStep step = (ComboStep) iter.next();
            step.triggered = false;
            // A lastTime of 0 marks a step as never hit, which the event handlers treat as never
            // timed out.
            step.lastTime = 0;
            if (step.timer != null) {
                step.timer.cancel();
                step.timer = null;
            }
        }
    }

    /**
     * 添加触发器
     *
     * @param step the trigger step to add
     */
    public final void addStep(ComboStep step) {
        this.steps.add(step);
    }

    public final void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * 根据按键事件更新匹配步骤的触发状态
     *
     * @param event the key event
     */
    public final void onKeyEvent(com.calvanex.api.input.KeyInputEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        long now = System.currentTimeMillis();
        boolean exist = false;
        boolean timeout = false;
        Iterator iterator = this.steps.iterator();
        while (iterator.hasNext()) {
            ComboStep current = (ComboStep) iterator.next();
            if (current.code == keyCode) {
                exist = true;
                // Example: timeout 500, lastTime 1000 and now 1600 give 600 > 500, so the whole
                // group is reset instead of advancing.
                if (now - current.lastTime > current.timeout) {
                    timeout = true;
                }
                // A step never hit cannot be late, and this also clears a timeout that an earlier
                // matching step set in the same pass.
                if (current.lastTime == 0) {
                    exist = true;
                    timeout = false;
                }
            }
        }
        if (exist && !timeout) {
            // Only the first step with this code is updated, even if several steps share the code.
            for (ComboStep step : this.steps)
                if (step.code == keyCode) {
                    // An event with the step's code but another action, such as a release after a
                    // press, clears the group.
                    if (step.action != action) {
                        resetSteps();
                        return;
                    }
                    step.triggered = true;
                    step.lastTime = now;
                    startTimer(step, event.getTimestamp());
                    return;
                }
            return;
        }
        // Any code that no step in this group names clears all progress.
        resetSteps();
    }

    /**
     * 根据摇杆事件更新匹配步骤的触发状态
     *
     * @param event the axis event
     */
    public final void onAxisEvent(com.calvanex.api.input.AxisInputEvent event) {
        int axisId = event.getAxisId();
        float[] values = event.getValues();
        long now = System.currentTimeMillis();
        boolean triggered = false;
        boolean timeout = false;
        Iterator iterator = this.steps.iterator();
        while (iterator.hasNext()) {
            ComboStep current = (ComboStep) iterator.next();
            if (current.code == axisId) {
                triggered = true;
                if (now - current.lastTime > current.timeout) {
                    timeout = true;
                }
                if (current.lastTime == 0) {
                    triggered = true;
                    timeout = false;
                }
            }
        }
        if (triggered && !timeout) {
            for (int i = 0; i < this.steps.size(); ) {
                ComboStep step = this.steps.get(i);
                float value = 0.0F;
                // Axis types in the first case group read values[0], the second values[1] and the
                // third values[2]; any other type compares 0.
                switch (step.axisType) {
                    case 12289:
                    case 12293:
                    case 12297:
                        value = values[0];
                        break;
                    case 12290:
                    case 12294:
                    case 12298:
                        value = values[1];
                        break;
                    default:
                        break;
                    case 12291:
                    case 12295:
                        value = values[2];
                }
                if (step.code == axisId) {
                    // A value out of range leaves the group unchanged and does not reset it; with
                    // range 0.5 to 1.0, a value of 0.8 triggers the step and 0.2 is ignored.
                    if (step.maxValue >= value && step.minValue <= value) {
                        step.triggered = true;
                        step.lastTime = now;
                        startTimer(step, event.getTimestamp());
                    }
                    return;
                }
                i++;
            }
            return;
        }
        resetSteps();
    }
}
