/*
 * Reacts to device-list updates. A non-empty list re-applies the gamepad id config, clears both
 * Java and native input state and flags a connected device. An empty list flags disconnection. In
 * both cases the UI handler is told with code 650 or 660.
 */
package com.elvifen.opd;

import android.os.Message;

import com.calvanex.api.DeviceAgent;
import com.calvanex.api.DeviceConfig;
import com.calvanex.api.DeviceInfoListener;

import java.util.ArrayList;

final class DeviceListListener implements DeviceInfoListener {
	final OPD_input_c controller;

	DeviceListListener(OPD_input_c controller) {
		this.controller = controller;
	}
	@Override
	public final void onDeviceInfoUpdate(ArrayList deviceList) {
		 System.out.println(deviceList.size());
		try {
			// uiHandler must be set through setUiHandler before the first update. If it is null,
			// the NullPointerException is caught and printed, and nothing else in this method
			// runs, including the state reset.
			Message msg = this.controller.uiHandler.obtainMessage();
			if (deviceList.size() > 0) {
				/** Begin: set Gamepad Config */
				DeviceConfig config = new DeviceConfig();
	    		config.addGamepadId(20489);
				config.addGamepadId(20490);
				config.addGamepadId(20481);
				config.addGamepadId(20482);
				config.addGamepadId(20484);
				config.addGamepadId(20485);
				config.addGamepadId(20492);
				config.addGamepadId(20493);
				config.addGamepadId(20494);
	    		config.addGamepadId(20495);
				
				DeviceAgent.getInstance().setDeviceConfig(config);
				
				this.controller.resetState();
				controller.resetKeys();
				this.controller.setOPDDeviceConnected();
				msg.what = 650;
			}
			else{
				this.controller.setOPDDeviceDisconnected();
				msg.what = 660;
			}
			this.controller.uiHandler.sendMessage(msg);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
