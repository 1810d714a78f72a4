/*
 * Tracks progress through one combo definition: steps are grouped by their step index into
 * TriggerGroups, and incoming key and axis events go only to the group at currentStep. When that
 * group completes, its SequenceStepListener advances currentStep, and after the last index the
 * combo fires and tracking restarts at firstStep. Equality is by definition id, which
 * Controller.addTracker relies on to drop duplicates.
 */
package com.calvanex.api.combo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 连击事件的跟踪器
 *
 */
public final class SequenceTracker {

    /**
     * Smallest step index seen, or 9999 when the definition has no steps.
     */
    int firstStep;
    /**
     * Index of the group that receives events now; listener callbacks change it from timer
     * threads.
     */
    int currentStep;
    int lastStep;
    ComboDefinition definition;
    ComboHandler handler;
    /**
     * Maps each step index to the TriggerGroup that holds all steps with that index.
     */
    private HashMap stepTrackers;

    /**
     * 构造函数
     *
     * @param comboDefinition the definition of combo event to track
     */
    public SequenceTracker(ComboDefinition comboDefinition) {
        this.stepTrackers = new HashMap();
        this.definition = comboDefinition;
        this.buildTriggers(comboDefinition);
    }

    private void buildTriggers(ComboDefinition definition) {
        TriggerGroup triggerGroup;
        // The first step's index replaces these starting bounds; for indices 1, 1 and 2, two
        // groups are built, first is 1 and last is 2.
        int first = 9999;
        int last = 0;
        List steps = definition.getSteps();
        if (steps != null && steps.size() > 0) {
            Iterator iter = steps.iterator();
            while (iter.hasNext()) {
                ComboStep step = (ComboStep) iter.next();
                int stepIndex = step.stepIndex;
                triggerGroup = (TriggerGroup) this.stepTrackers.get(stepIndex);
                if (triggerGroup == null) {
                    triggerGroup = new TriggerGroup(this);
                    triggerGroup.setListener(new SequenceStepListener(this));
                    this.stepTrackers.put(stepIndex, triggerGroup);
                }
                triggerGroup.addStep(step);
                if (stepIndex < first) {
                    first = stepIndex;
                }
                if (stepIndex > last) {
                    last = stepIndex;
                }
            }
        }
        this.firstStep = first;
        this.currentStep = this.firstStep;
        this.lastStep = last;
    }

    /**
     * 当连击成功发动时的回调接口.
     *
     * @param handler the handler for this sequence
     */
    public final void setHandler(ComboHandler handler) {
        this.handler = handler;
    }

    /**
     * 当键盘的按键状态发生改变时，调用该方法通知相应的步骤。
     *
     * @param event the key event
     */
    public final void onKeyEvent(com.calvanex.api.input.KeyInputEvent event) {
        TriggerGroup tracker = (TriggerGroup) this.stepTrackers.get(this.currentStep);
        if (tracker != null) {
            tracker.onKeyEvent(event);
        }
    }

    /**
     * 当摇杆的状态发生改变时，调用该方法通知相应的步骤。
     *
     * @param event the axis event
     */
    public final void onAxisEvent(com.calvanex.api.input.AxisInputEvent event) {
        TriggerGroup tracker = (TriggerGroup)this.stepTrackers.get(this.currentStep);
        if (tracker != null) {
            tracker.onAxisEvent(event);
        }
    }

    /**
     *检测把两个连击事件跟踪者是否相同
     */
    @Override
    public final boolean equals(Object obj) {
        boolean b = this == obj?true:(obj == null?false:(obj instanceof SequenceTracker && this.definition.getId().equals(((SequenceTracker)obj).definition.getId())?true:false));
        return b;
    }
}
