/*
 * Handler that the device-map listener posts to; handleMessage ignores every message.
 */
package com.elvifen.opd;

import android.os.Handler;
import android.os.Message;

final class DeviceMatchHandler extends Handler {
	final DeviceMatchListener owner;
	
	DeviceMatchHandler(DeviceMatchListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
	}

}
