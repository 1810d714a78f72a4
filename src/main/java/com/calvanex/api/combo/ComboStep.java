package com.calvanex.api.combo;

import java.util.Timer;

/**
 * One step of a combo: a key with its action, or a stick axis whose value must fall in
 * [minValue, maxValue]. Steps sharing a stepIndex form one TriggerGroup. A step counts for
 * delay ms after it triggers and must come within timeout ms of its previous trigger.
 */
public final class ComboStep {
    int stepIndex;
    int code;
    int action;
    int axisType;
    float minValue;
    float maxValue;
    long delay;
    long timeout;

    boolean triggered;
    long lastTime;
    Timer timer;

    /**
     * A key step.
     */
    public ComboStep(int stepIndex, int keyCode, int action, long delay, long timeout) {
        this.stepIndex = stepIndex;
        this.code = keyCode;
        this.action = action;
        this.delay = delay;
        this.timeout = timeout;
    }

    /**
     * A stick step: axisType picks the value tested (x, y or z).
     */
    public ComboStep(int stepIndex, int axisId, int axisType, float minValue, float maxValue,
            long delay, long timeout) {
        this.stepIndex = stepIndex;
        this.code = axisId;
        this.axisType = axisType;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.delay = delay;
        this.timeout = timeout;
    }
}
