package com.elvifen.opd;

import android.os.Handler;

import com.calvanex.api.f;
import com.calvanex.api.p;

import java.util.HashMap;
import java.util.Set;

final class DeviceMatchListener implements f {
	final OPD_input_c controller;
	Handler handler;
	
	DeviceMatchListener(OPD_input_c controller) {
		super();
		this.controller = controller;
		handler = new DeviceMatchHandler(this);
	}

	@Override
	public final void a(HashMap devices) {
		String log = "=== OPD_OnDeviceMatchedListener device count: " + devices.size();
		
		if (devices != null)
		{
			Set<Integer> ks = devices.keySet();
			for (int id : ks)
			{
				log = "=========== 获取虚拟设备ID：" + id;
				p v = (p)devices.get(id);
				int dt = v.a();
				
				// Only devices whose a() returns 16385 get the key and axis listeners. Others are
				// just logged.
				if (dt == 16385)
				{
					v.a(controller.keyListener);
					v.a(controller.axisListener);
					
				}else{
					log = "=============== 添加按键失败: ConnectionState: " + v.a();
				}
			}
		}
		
		// Sent after every callback, even when no device matched.
		handler.sendEmptyMessage(1);
	}
}
