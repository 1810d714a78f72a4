/*
 * Handles service state changes, and any state not listed is ignored. State 16384 marks the
 * service disconnected in native code. State 16385 turns on the USB, Bluetooth and reconnect
 * settings, turns off the combo-key setting, selects work mode 4 with the mapping file, applies
 * the gamepad id list and then marks the service connected. State 16386 posts 665 to the emulator
 * bridge's handler when there is one.
 */
package com.elvifen.opd;

import android.os.Handler;

import com.elvifen.fba.ssriders.emulator.EmulatorBridge;
import com.calvanex.api.DeviceAgent;
import com.calvanex.api.DeviceConfig;
import com.calvanex.api.StatusListener;
import com.calvanex.api.event.ServiceStateEvent;

final class ServiceEventListener implements StatusListener {
	final OPD_input_c controller;
	

	ServiceEventListener(OPD_input_c controller) {
		this.controller = controller;
	}

	 @Override
	 public final void onStatusChanged(ServiceStateEvent event)
	 {
	   switch(event.getState())
	   { 
		case 16384:
		    this.controller.setOPDServiceDisconnected();
		break;
		case 16385:
        DeviceAgent.getInstance().setRemoteSetting2("setting_usbconnect", true);
        DeviceAgent.getInstance().setRemoteSetting2("setting_bluetoothconnect", true);
        DeviceAgent.getInstance().setRemoteSetting2("setting_reconnect", true);
        DeviceAgent.getInstance().setRemoteSetting2("setting_combokey_effect", false);
        DeviceAgent.getInstance().setWorkMode4Key("opd_hidkey_config/opd_hidkey_mapping.xml");
    	DeviceAgent.getInstance().setWorkMode(4);
    	// DeviceListListener applies these same ten gamepad ids again on every non-empty device
    	// list. A change here needs the matching change there, or the two paths set different
    	// configs.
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
	    
		this.controller.setOPDServiceConnected();
		break;
		case 16386:
			Handler handler = EmulatorBridge.getInstance().getHandler();
		    if (handler == null) {
		      break;
		    }
		    handler.sendEmptyMessage(665);
		    break;
	   
	   }
	 }

}
