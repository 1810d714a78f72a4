package com.elvifen.fba.ssriders.emulator;

import android.os.Handler;

/**
 * Holds the game screen's Handler for the input layer.
 */
public final class EmulatorBridge {
	/**
	 * {Build.MODEL, Build.DEVICE} pairs always taken as TV boxes. None is known.
	 */
	public static String[][] supportedDevices = {};

	private static EmulatorBridge instance = null;

	private Handler handler = null;

	public static EmulatorBridge getInstance() {
		if (instance == null) {
			instance = new EmulatorBridge();
		}
		return instance;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
