package com.calvanex.api.workmode.btcursor;

import android.content.Context;

import com.calvanex.api.workmode.WorkMode;

/**
 * Mode 3, the pointer: the service moves the pointer with the pad, so no pad input reaches the
 * Controllers while it is on.
 */
public final class BtCursorWorkMode extends WorkMode {
    private static BtCursorWorkMode instance = null;

    public static BtCursorWorkMode getInstance(Context context) {
        if (instance == null) {
            instance = new BtCursorWorkMode();
        }
        return instance;
    }

    @Override
    public int getMode() {
        return 3;
    }

    @Override
    public void onKeyEvent(int playerIndex, int keyCode, int action, long timestamp) {
    }

    @Override
    public void onMotionEvent(int playerIndex, int axis, float[] values, long timestamp) {
    }
}
