package com.calvanex.api.workmode.mode2;

import android.content.Context;

import com.calvanex.api.workmode.ConfigurableWorkMode;

/**
 * Mode 2: key codes pass through the mapping file named when the instance is built.
 */
public final class Mode2WorkMode extends ConfigurableWorkMode {
    public static Mode2WorkMode instance = null;

    public Mode2WorkMode(Context context, String key) {
        super(context, key);
    }

    @Override
    public int getMode() {
        return 2;
    }
}
