package com.elvifen.opd;

import android.os.Handler;

import com.elvifen.fba.ssriders.emulator.EmulatorBridge;
import com.calvanex.api.a_2;
import com.calvanex.api.l;
import com.calvanex.api.n;

final class ServiceEventListener implements l {
	final OPD_input_c controller;
	

	ServiceEventListener(OPD_input_c paramOPD_input) {
		this.controller = paramOPD_input;
	}

	 @Override
	 public final void a(com.calvanex.api.b.c event)
	 {
	   // 16384 reports the service disconnected. 16385 applies settings and config, then reports
	   // connected. 16386 posts 665 to the emulator handler when one exists. Other codes are
	   // ignored.
	   switch(event.a())
	   { 
		case 16384:
		    this.controller.setOPDServiceDisconnected();
		break;
		case 16385:
        a_2.a().a("setting_usbconnect", true);
        a_2.a().a("setting_bluetoothconnect", true);
        a_2.a().a("setting_reconnect", true);
        a_2.a().a("setting_combokey_effect", false);
        a_2.a().a("opd_hidkey_config/opd_hidkey_mapping.xml");
    	a_2.a().a(4);
    	// These are the same ten codes DeviceListListener sends. Keep both lists identical.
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
	    
		// The native side hears "connected" only after the settings and config above are applied.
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
