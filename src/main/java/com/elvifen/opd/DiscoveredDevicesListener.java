package com.elvifen.opd;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvanex.api.GamepadInfoListener;

import java.util.ArrayList;

final class DiscoveredDevicesListener implements GamepadInfoListener {

	final OPD_input_c controller;
	
	Handler handler;
	
	DiscoveredDevicesListener(OPD_input_c controller) {
		super();
		this.controller = controller;
		// Bound to the main looper, so the list is always processed on the main thread, whatever
		// thread calls onGamepadInfoUpdate().
		handler = new DiscoveredDevicesHandler(this, Looper.getMainLooper());
	}

	@Override
	public final void onGamepadInfoUpdate(ArrayList physicalDevices) {
		
		Message msg = handler.obtainMessage();
		// The list is passed by reference, and the handler removes an entry from this same object.
		msg.obj = physicalDevices;
		handler.sendMessage(msg);

	}

}
