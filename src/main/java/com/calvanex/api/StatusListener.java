/*
 * Receives connection status events: 0x4001 after the callback is registered, 0x4000 on disconnect
 * or remote failure, and 0x4002 when the service package is missing.
 */
package com.calvanex.api;

import com.calvanex.api.event.ServiceStateEvent;

public interface StatusListener
{
    public abstract void onStatusChanged(ServiceStateEvent message);
}
