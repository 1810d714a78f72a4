/*
 * Receives the agent's live player-index-to-Controller map whenever it is rebuilt or extended.
 */
package com.calvanex.api;

import java.util.HashMap;

public interface DeviceMapListener
{
    public abstract void onDeviceMapUpdate(HashMap controllers);
}
