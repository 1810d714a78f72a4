/*
 * On each device-map update, attaches the controller's shared key and axis listeners to qualifying
 * controllers. It then posts message 1 to a handler that ignores it, even when the map is null.
 */
package com.elvifen.opd;

import android.os.Handler;

import com.calvanex.api.Controller;
import com.calvanex.api.DeviceMapListener;

import java.util.HashMap;
import java.util.Set;

final class DeviceMatchListener implements DeviceMapListener {
	final OPD_input_c controller;
	Handler handler;
	
	DeviceMatchListener(OPD_input_c controller) {
		super();
		this.controller = controller;
		handler = new DeviceMatchHandler(this);
	}

	@Override
	public final void onDeviceMapUpdate(HashMap devices) {
		if (devices != null)
		{
			// The same two listener instances are shared by every matched controller, so events
			// are told apart only by the device id they carry.
			Set<Integer> ks = devices.keySet();
			for (int id : ks)
			{
				Controller v = (Controller)devices.get(id);
				
				// Only devices whose getDeviceType() returns 16385 get the key and axis listeners.
				if (v.getDeviceType() == 16385)
				{
					v.setKeyListener(controller.keyListener);
					v.setAxisListener(controller.axisListener);
					
				}
			}
		}
		
		handler.sendEmptyMessage(1);
	}
}
