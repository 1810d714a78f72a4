/*
 * Receives callbacks from the remote device service and applies them to the shared DeviceAgent
 * state. Session creation stores the session id and pushes the current mode to the service. Device
 * list and info updates rebuild the id-to-index maps and info lists that later events read. Key
 * and motion events are turned from a device id into a player index and passed to the active work
 * mode. Combo keys flip agent flags or switch into and out of mode 3. Key, motion and state events
 * are dropped while the agent's eventsMuted flag is set.
 */
package com.calvanex.api;

import android.os.RemoteException;

import com.calvanex.api.event.DeviceStateEvent;
import com.calvanex.remote.DeviceServiceCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

final class AgentServiceCallback extends DeviceServiceCallback {
	final DeviceAgent agent;
	
	AgentServiceCallback(DeviceAgent agent) {
		this.agent = agent;
	}

	// 会话建立事件
	@Override
	public final void onSessionCreated(int sessionId) throws RemoteException {
		// The stored id is sent with later service calls, and setDeviceConfig only reaches the
		// service once it is non-zero.
		agent.sessionId = sessionId;
		agent.remoteService.setWorkMode(sessionId, agent.getWorkMode());
	}

	// 组合键提示
	@Override
	public final void onComboKey(String combo, long timestamp) {
		agent.log("System cambo key " + combo + " at time: " + timestamp);
		// 菜单开关事件
		if ("system_combokey_menu".equals(combo)) {
			if (agent.modeChangeListener != null) {
			}
			agent.menuComboToggle = !agent.menuComboToggle;
		}
		// 鼠标切换事件-打开
		else if ("system_combokey_mouse".equals(combo)) {
			// Saves the mode in force so the hide combo can return to it; a repeated mouse combo
			// overwrites it. setWorkMode ignores both requests while no service is bound.
			agent.modeBeforePointer = agent.getWorkMode();
			agent.setWorkMode(3);
		}
		// 鼠标切换事件-隐藏
		else if ("system_combokey_mouse_hide".equals(combo)) {
			agent.setWorkMode(agent.modeBeforePointer);
		}
		// 按键显示开关事件
		else if ("system_combokey_show_button".equals(combo)) {
			if (agent.showButtonListener != null) {
			}
			agent.showButtonToggle = !agent.showButtonToggle;
		}
	}

	// 按键事件
	@Override
	public final void onKeyEvent(int deviceId, int keyCode,
			int eventType, long timestamp) {
		if (!agent.eventsMuted) {
			// -1 stands for a device id with no player index, and the work mode receives it
			// unchanged.
			int deviceIndex = -1;
			if (agent.hasDevice(deviceId)) {
				deviceIndex = (Integer) agent.deviceIdToIndex.get(deviceId);
			}
			if (agent.hasWorkMode()) {
				agent.workMode.onKeyEvent(deviceIndex, keyCode, eventType, timestamp);
			}
		}
	}

	// 位置/姿态数据事件
	@Override
	public final void onMotionEvent(int deviceId, int axis,
			float x, float y, float z, long timestamp) {
		if (!agent.eventsMuted) {
			// A new array is built for every event, so a work mode that keeps the reference never
			// sees later values.
			float positions[] = new float[3];
			positions[0] = x;
			positions[1] = y;
			positions[2] = z;

			int deviceIndex = -1;
			if (agent.hasDevice(deviceId)) {
				deviceIndex = (Integer) agent.deviceIdToIndex.get(deviceId);
			}
			if (agent.hasWorkMode()) {
				agent.workMode.onMotionEvent(deviceIndex, axis, positions, timestamp);
			}
		}
	}

	// 物理设备状态更新事件
	@Override
	public final void onDeviceStateUpdate(int deviceId, String name, int stateCode,
			long timestamp) {
		if (!agent.eventsMuted) {
			DeviceInfo deviceLocal = null;
			if (agent.hasDevice(deviceId)) {
				// This block runs only for mapped ids, and it reconfigures the controller at that
				// player index. The loop does not stop at a match, so the last DeviceInfo with
				// this id supplies the name and path; with none, both stay empty strings.
				int pn_value = (Integer) agent.deviceIdToIndex.get(deviceId);
				Controller virtualDeviceLocal = (Controller) agent.indexToDevice
						.get(pn_value);
				String path_temp = "";
				String name_temp = "";
				Iterator<DeviceInfo> iterator = agent.deviceInfos.iterator();
				do {
					if (!iterator.hasNext()) {
						break;
					}
					DeviceInfo deviceInfo1 = iterator.next();
					if (deviceInfo1.deviceId == deviceId) {
						deviceLocal = deviceInfo1;
					}
				} while (true);
				if (deviceLocal != null) {
					path_temp = deviceLocal.path;
					name_temp = deviceLocal.name;
				}
				virtualDeviceLocal.configure(pn_value, name_temp, path_temp,
						stateCode, timestamp);
				agent.log((new StringBuilder())
						.append("PhysicalDeviceStateUpdate: ").append(name_temp)
						.append(" state code： ").append(stateCode).toString());
			}
			// 物理设备状态事件
			String path = "";
			String name_temp = "";
			DeviceInfo devloc = null;
			// Unlike the block above, this part also runs for unmapped ids, with player index -1.
			int playerIndex = -1;
			if (agent.deviceIdToIndex.containsKey(deviceId)) {
				playerIndex = (Integer) agent.deviceIdToIndex.get(deviceId);
			}
			Iterator<DeviceInfo> iterator = agent.deviceInfos.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				DeviceInfo deviceInfo = iterator.next();
				if (deviceInfo.deviceId == deviceId) {
					devloc = deviceInfo;
				}
			} while (true);
			if (devloc != null) {
				path = devloc.path;
				name_temp = devloc.name;
			}
			DeviceStateEvent stateEvent = new DeviceStateEvent(playerIndex,
					name_temp, path, stateCode, timestamp);

			stateEvent.setDeviceId(deviceId);
			
			if (agent.deviceStateListener != null) {
			}
			agent.log((new StringBuilder())
					.append("PhysicalDeviceStateUpdate: ").append(name_temp)
					.append(" state code： ").append(stateCode).toString());
			agent.log((new StringBuilder())
					.append("PhysicalDeviceStateUpdate: ").append(name)
					.toString());
		}
	}

	// 物理设备列表更新事件
	@Override
	public final void onDeviceListUpdate(int deviceCount, int deviceId[]) {
		// deviceIds holds the previous list after sorting, so the same ids arriving in another
		// order still count as a change and cause a rebuild.
		boolean arrayDiffers = !Arrays.equals(deviceId, agent.deviceIds);
		if (arrayDiffers) {
			agent.deviceIds = deviceId;
			Arrays.sort(agent.deviceIds);
			agent.deviceIdToIndex.clear();
			agent.indexToDevice.clear();
			// Local gamepads are copied back first and keep their indices. Remote numbering starts
			// one past the highest local index, so gaps such as local indices 0 and 2 still give a
			// start of 3.
			agent.deviceIdToIndex.putAll(agent.idToGamepadIndex);
			agent.indexToDevice.putAll(agent.indexToGamepad);
			int size = agent.indexToGamepad.isEmpty() ? 0
					: (Integer) Collections.max(agent.indexToGamepad.keySet()) + 1;
			int len = deviceId.length;
			for (int j = size; j < len + size; j++) {
				// The sort above ordered this same array, and the loop reads it from the end, so
				// larger ids get lower indices. With start 2 and input [5, 0, 3], the sorted array
				// is [0, 3, 5]: j=2 takes 5, j=3 takes 3, and j=4 reads 0 and skips it, leaving
				// index 4 unused.
				int devid = deviceId[len - (j - size) - 1];
				if (devid != 0) {
					Controller controller = new Controller(j,
							agent.virtualOnly);
					agent.deviceIdToIndex.put(devid, j);
					agent.indexToDevice.put(j, controller);
				}
			}
			agent.notifyDeviceMap(agent.indexToDevice);
		}
	}

	@Override
	public final void onFileUpdate(String filePath, String key, long timestamp,
			long length) {
	}

	/*
	 * 反馈设备信息列表
	 */
	@Override
	public final void onDeviceInfoUpdate(int id[], String name[], String path[],
			int vendorId[], int productId[], int type[], long timestamp) {
		// Only the id, name and type lengths are compared; on a mismatch the update is logged and
		// the old list is left untouched.
		if (id.length == name.length && id.length == type.length) {
			if (agent.deviceInfos != null) {
				// The list is cleared in place, and listeners receive this same list object, so a
				// list handed out earlier changes with each update.
				agent.deviceInfos.clear();
			} else {
				agent.deviceInfos = new ArrayList();
			}
			for (int i = 0; i < id.length; i++) {
				// Zero ids get no entry. Status is 23 when the id already has a player index,
				// otherwise 22.
				if (id[i] != 0) {
					DeviceInfo info = new DeviceInfo(id[i], name[i],
							path[i], type[i], vendorId[i], 22);
					if (agent.deviceIdToIndex.containsKey(id[i])) {
						info = new DeviceInfo(id[i], name[i], path[i],
								type[i], vendorId[i], 23);
					}
					agent.deviceInfos.add(info);
				}
			}
			if (agent.deviceInfoListener != null) {
				agent.deviceInfoListener
						.onDeviceInfoUpdate(agent.deviceInfos);
			}
		} else {
			agent.log("OPD DMS DeviceInfoUpdate Error!");
		}
	}

	@Override
	public final void onPointerEvent(int deviceId, int isPhysical, int type, float x, float y, long timestamp) {
		
	}

	/*
	 * 反馈手柄信息列表
	 */
	@Override
	public final void onGamepadInfoUpdate(int[] id, String[] name, String[] path,
			int[] vendorId, int[] productId, int[] type, long timestamp) {
		// Unlike onDeviceInfoUpdate, array lengths are not checked and zero ids are kept. The same
		// shared list is refilled in place and passed to the gamepad listener.
		if (agent.gamepadInfos != null) {
			agent.gamepadInfos.clear();
		} else {
			agent.gamepadInfos = new ArrayList();
		}
		agent.log("当前发现手柄数-->" + id.length);
		DeviceInfo info2;
		for (int i = 0; i < id.length; i++) {
			info2 = new DeviceInfo(id[i], name[i], path[i],
					type[i], vendorId[i], productId[i]);
			agent.log("手柄发现" + path[i]);
			agent.gamepadInfos.add(info2);
		}
		if (agent.gamepadListener != null) {
			agent.gamepadListener.onGamepadInfoUpdate(agent.gamepadInfos);
		}
	}

	@Override
	public final void onMessage(String text, long timestamp) {
	}

}
