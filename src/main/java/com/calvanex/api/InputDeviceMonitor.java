/*
 * Keeps the local gamepad maps in step with input devices added or removed after init2, which
 * registers it when input-manager support is on. Added gamepads or joysticks get the lowest free
 * index and are published through the device map. Removals only drop the id from the two gamepad
 * maps.
 */
package com.calvanex.api;

import android.hardware.input.InputManager;
import android.view.InputDevice;

final class InputDeviceMonitor
 implements InputManager.InputDeviceListener {
	final DeviceAgent agent;

	InputDeviceMonitor(DeviceAgent agent) {
		this.agent = agent;
	}

	/**
	 * The new gamepad's index is the lowest one no local gamepad holds. It is added to
	 * indexToDevice as well, and the map is then published.
	 */
	public final void onInputDeviceAdded(int deviceId) {
		agent.log((new StringBuilder()).append("onInputDeviceAdded--")
				.append(deviceId).toString());
		InputDevice inputdevice = agent.inputManager.getInputDevice(deviceId);
		if (inputdevice == null)
			return;
		int source = inputdevice.getSources();
		// Unlike init2, there is no mouse test here, so a device that also has mouse bits is
		// added.
		if ((source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
				|| (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
			int playindex = 0;
			// For example, with local indices 0 and 2 held, the loop stops at 1.
			while (agent.indexToGamepad.containsKey(playindex))
				playindex++;
			Controller controller = new Controller(playindex,
					agent.virtualOnly);
			controller.setDeviceName(inputdevice.getName());
			// deviceIdToIndex is not touched here; it learns this id only when onDeviceListUpdate
			// copies idToGamepadIndex during a rebuild.
			agent.idToGamepadIndex.put(deviceId, playindex);
			agent.indexToGamepad.put(playindex, controller);
			if (agent.gamepadMapListener != null) {
			}
			agent.indexToDevice.put(playindex, controller);
			agent.notifyDeviceMap(agent.indexToDevice);
		}
	}

	public final void onInputDeviceChanged(int deviceId) {
		agent.log((new StringBuilder()).append("onInputDeviceChanged--")
				.append(deviceId).toString());
	}

	public final void onInputDeviceRemoved(int deviceId) {
		agent.log((new StringBuilder()).append("onInputDeviceRemoved--")
				.append(deviceId).toString());
		// indexToDevice keeps its controller for the freed index, and no map update is published.
		if (agent.idToGamepadIndex.containsKey(deviceId)) {
			int index = (Integer) agent.idToGamepadIndex
					.get(deviceId);
			agent.indexToGamepad
					.remove(Integer.valueOf(index));
			agent.idToGamepadIndex.remove(Integer
					.valueOf(deviceId));
			if (agent.gamepadMapListener != null) {
			}
		}
	}
}
