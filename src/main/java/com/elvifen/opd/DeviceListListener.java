package com.elvifen.opd;

import android.os.Message;

import com.calvanex.api.a_2;
import com.calvanex.api.n;

import java.util.ArrayList;

final class DeviceListListener implements com.calvanex.api.e {
	final OPD_input_c controller;

	DeviceListListener(OPD_input_c paramOPD_input) {
		this.controller = paramOPD_input;
	}
	@Override
	public final void a(ArrayList deviceList) {
		 System.out.println(deviceList.size());
		try {
			Message msg = this.controller.uiHandler.obtainMessage();
			if (deviceList.size() > 0) {
				/** Begin: set Gamepad Config */
				n config = new n();
	    		config.a(20489);
				config.a(20490);
				config.a(20481);
				config.a(20482);
				config.a(20484);
				config.a(20485);
				config.a(20492);
				config.a(20493);
				config.a(20494);
	    		config.a(20495);
				
				a_2.a().a(config);
				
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
