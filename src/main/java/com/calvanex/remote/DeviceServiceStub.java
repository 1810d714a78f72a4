package com.calvanex.remote;

/**
 * Base of the service app's binder. DeviceAgent resolves a bound IBinder through its asInterface.
 */
public abstract class DeviceServiceStub extends DeviceService.Stub {
}
