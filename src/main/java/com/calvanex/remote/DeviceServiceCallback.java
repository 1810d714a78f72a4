package com.calvanex.remote;

/**
 * Base of the callback a session registers with the service app.
 */
public abstract class DeviceServiceCallback extends IDeviceServiceCallback.Stub {
}
