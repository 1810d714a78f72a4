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
		String log = "=== OPD_OnDeviceMatchedListener device count: " + devices.size();
		
		if (devices != null)
		{
			Set<Integer> ks = devices.keySet();
			for (int id : ks)
			{
				log = "=========== 获取虚拟设备ID：" + id;
				Controller v = (Controller)devices.get(id);
				int dt = v.getDeviceType();
				
				// Only devices whose getDeviceType() returns 16385 get the key and axis listeners. Others are
				// just logged.
				if (dt == 16385)
				{
					v.setKeyListener(controller.keyListener);
					v.setAxisListener(controller.axisListener);
					
				}else{
					log = "=============== 添加按键失败: ConnectionState: " + v.getDeviceType();
				}
			}
		}
		
		// Sent after every callback, even when no device matched.
		handler.sendEmptyMessage(1);
	}
}
