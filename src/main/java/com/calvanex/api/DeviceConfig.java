/*
 * Collects the gamepad and mouse ids that setDeviceConfig sends to the service for matching; the
 * getters return the live lists.
 */
package com.calvanex.api;

import java.util.ArrayList;

public final class DeviceConfig {
    private ArrayList gamepadIds;
    private ArrayList mouseIds;

    public DeviceConfig()
    {
        gamepadIds = new ArrayList();
        mouseIds = new ArrayList();
    }

    public final ArrayList getGamepadIds() {
        return gamepadIds;
    }

    public final void addGamepadId(int gamepadId) {
        // A duplicate id is ignored.
        if (!gamepadIds.contains(Integer.valueOf(gamepadId)))
            gamepadIds.add(Integer.valueOf(gamepadId));
    }

    public final ArrayList getMouseIds() {
        return mouseIds;
    }
}
