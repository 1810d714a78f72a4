package com.calvanex.api.workmode;

import com.calvanex.api.Controller;
import com.calvanex.api.DeviceAgent;

/**
 * The local half of one of the service's work modes. Between start() and stop() it hands each
 * service event to the Controller at the event's player index; an unmapped index (-1) is dropped.
 */
public abstract class WorkMode {
    private boolean started = false;

    public abstract int getMode();

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void onKeyEvent(int playerIndex, int keyCode, int action, long timestamp) {
        Controller controller = controllerAt(playerIndex);
        if (controller != null) {
            controller.reportKey(playerIndex, keyCode, action, timestamp);
        }
    }

    public void onMotionEvent(int playerIndex, int axis, float[] values, long timestamp) {
        Controller controller = controllerAt(playerIndex);
        if (controller != null) {
            controller.reportAxis(playerIndex, axis, values, timestamp);
        }
    }

    private Controller controllerAt(int playerIndex) {
        return started ? DeviceAgent.getInstance().getDevice(playerIndex) : null;
    }
}
