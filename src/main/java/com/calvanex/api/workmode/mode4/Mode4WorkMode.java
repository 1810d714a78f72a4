package com.calvanex.api.workmode.mode4;

import android.content.Context;

import com.calvanex.api.workmode.ConfigurableWorkMode;

/**
 * Mode 4: key codes pass through the mapping file named when the instance is built.
 */
public final class Mode4WorkMode extends ConfigurableWorkMode {
    public static Mode4WorkMode instance = null;

    public Mode4WorkMode(Context context, String key) {
        super(context, key);
    }

    @Override
    public int getMode() {
        return 4;
    }
}
