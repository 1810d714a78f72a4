package com.calvanex.api.workmode.mode1;

import com.calvanex.api.workmode.WorkMode;

/**
 * Mode 1: the service's key codes reach the Controllers as they come.
 */
public final class Mode1WorkMode extends WorkMode {
    private static Mode1WorkMode instance = null;

    public static Mode1WorkMode getInstance() {
        if (instance == null) {
            instance = new Mode1WorkMode();
        }
        return instance;
    }

    @Override
    public int getMode() {
        return 1;
    }
}
