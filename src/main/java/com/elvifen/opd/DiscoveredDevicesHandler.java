package com.elvifen.opd;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvanex.api.DeviceInfo;

import java.util.ArrayList;

final class DiscoveredDevicesHandler extends Handler {
	final DiscoveredDevicesListener listener;
	
	DiscoveredDevicesHandler(DiscoveredDevicesListener listener, Looper looper) {
		super(looper);
		this.listener = listener;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only the last entry whose name is null or empty is removed, and earlier ones stay. For
		// names ["a", "", "b", ""] only index 3 goes. Removal waits until after the loop so the
		// iterator stays valid.
		ArrayList physicalDevices = (ArrayList)msg.obj;
		
		// drop the last device that has no name
		int j = -1;
		java.util.ListIterator itr = physicalDevices.listIterator();
		while(itr.hasNext()) {
			DeviceInfo deviceInfo = (DeviceInfo)itr.next();
			if (deviceInfo.name == null || "".equals(deviceInfo.name)) {
				j = itr.previousIndex();
			}
		}
		
		if (j != -1) {
			physicalDevices.remove(j); 
		}
	}
}
