/*
 * Builds a one-view screen whose text reports input status. A main-looper Handler turns message
 * codes 650, 660, 665 and 900 into status text and ignores any other code. The same handler goes
 * to the bridge and to the input layer, so whatever either posts is shown on the main thread.
 */
package com.elvifen.fba.ssriders;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.elvifen.fba.ssriders.emulator.EmulatorBridge;
import com.elvifen.opd.OPD_input_c;

/**
 * The game screen's start: sets the input layer going and shows its status messages.
 */
public class MainActivity extends Activity {

	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		status = new TextView(this);
		status.setText("No gamepad");
		setContentView(status);
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 650:
					status.setText("Gamepad connected");
					break;
				case 660:
					status.setText("Gamepad disconnected");
					break;
				case 665:
					status.setText("Device service not installed");
					break;
				case 900:
					status.setText("Menu key");
					break;
				}
			}
		};
		EmulatorBridge.getInstance().setHandler(handler);
		OPD_input_c.getInstance().setUiHandler(handler);
		OPD_input_c.getInstance().setEventHandler(handler);
		// Init comes last, after every handler is set, so anything it posts already has a
		// receiver.
		OPD_input_c.getInstance().init(this);
	}

	@Override
	protected void onDestroy() {
		// GameTest expects the service's callback to be unregistered after this runs.
		OPD_input_c.disconnect();
		super.onDestroy();
	}
}
