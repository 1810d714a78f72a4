/*
 * Receives the agent's device info list after each length-consistent update from the service.
 */
package com.calvanex.api;

import java.util.ArrayList;

public interface DeviceInfoListener
{
    public abstract void onDeviceInfoUpdate(ArrayList devicelist);
}
