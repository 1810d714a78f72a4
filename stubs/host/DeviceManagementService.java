/*
 * Stand-in for the device-management service app (package com.calvanex.devicemanagementservice),
 * which is not part of this project: an in-process binder that keeps the pads the host plugs,
 * matches them by type code and sends their events to the registered session. Each call it
 * receives is printed as "service <method> <args>" and kept in calls.
 */
package host;

import android.os.RemoteException;

import com.calvanex.remote.DeviceServiceStub;
import com.calvanex.remote.IDeviceServiceCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceManagementService extends DeviceServiceStub {

    /** A plugged pad. */
    static final class Pad {
        final int id;
        final int type;
        final String name;
        final String path;

        Pad(int id, int type, String name, String path) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.path = path;
        }
    }

    public final List<String> calls = new ArrayList<>();
    private final Map<Integer, Pad> pads = new LinkedHashMap<>();
    private IDeviceServiceCallback callback;
    private int sessions = 0;

    private void print(String method, Object... args) {
        NativeEngine.record(calls, "service", method, args);
    }

    @Override
    public void registerCallback(IDeviceServiceCallback callback) throws RemoteException {
        this.callback = callback;
        sessions++;
        print("registerCallback", sessions);
        callback.onSessionCreated(sessions);
    }

    @Override
    public void unregister(int sessionId) {
        print("unregister", sessionId);
        callback = null;
    }

    @Override
    public void setWorkMode(int sessionId, int mode) {
        print("setWorkMode", sessionId, mode);
    }

    @Override
    public void setRemoteSetting(String key, boolean value) {
        print("setRemoteSetting", key, value);
    }

    @Override
    public void sendCommand(int command, int type) {
        print("sendCommand", command, type);
    }

    /**
     * Picks the plugged pads whose type code is in either list, at most count, and reports them
     * as the session's device list, each in state 16385.
     */
    @Override
    public void matchDevice(List mouseIds, List gamepadIds, int count, int sessionId)
            throws RemoteException {
        List<Pad> picked = new ArrayList<>();
        for (Pad pad : pads.values()) {
            String type = String.valueOf(pad.type);
            if (picked.size() < count && (mouseIds.contains(type) || gamepadIds.contains(type))) {
                picked.add(pad);
            }
        }
        int[] ids = new int[picked.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = picked.get(i).id;
        }
        print("matchDevice", mouseIds, gamepadIds, count, sessionId, "->", Arrays.toString(ids));
        if (callback == null) {
            return;
        }
        callback.onDeviceListUpdate(ids.length, ids);
        for (Pad pad : picked) {
            callback.onDeviceStateUpdate(pad.id, pad.name, 16385, System.currentTimeMillis());
        }
    }

    // The host's side: pads plugged, unplugged and used.

    public void plug(int id, int type, String name, String path) throws RemoteException {
        pads.put(id, new Pad(id, type, name, path));
        sendPadLists();
    }

    public void unplug(int id) throws RemoteException {
        pads.remove(id);
        sendPadLists();
    }

    private void sendPadLists() throws RemoteException {
        if (callback == null) {
            return;
        }
        int n = pads.size();
        int[] ids = new int[n];
        int[] types = new int[n];
        int[] zeros = new int[n];
        String[] names = new String[n];
        String[] paths = new String[n];
        int i = 0;
        for (Pad pad : pads.values()) {
            ids[i] = pad.id;
            types[i] = pad.type;
            names[i] = pad.name;
            paths[i] = pad.path;
            i++;
        }
        long now = System.currentTimeMillis();
        callback.onDeviceInfoUpdate(ids, names, paths, zeros, zeros, types, now);
        callback.onGamepadInfoUpdate(ids, names, paths, zeros, zeros, types, now);
    }

    public void key(int id, int code, boolean down) throws RemoteException {
        if (callback != null) {
            callback.onKeyEvent(id, code, down ? 0 : 1, System.currentTimeMillis());
        }
    }

    public void axis(int id, int axisId, float x, float y, float z) throws RemoteException {
        if (callback != null) {
            callback.onMotionEvent(id, axisId, x, y, z, System.currentTimeMillis());
        }
    }

    public void state(int id, int stateCode) throws RemoteException {
        Pad pad = pads.get(id);
        if (callback != null) {
            callback.onDeviceStateUpdate(id, pad == null ? "" : pad.name, stateCode, System.currentTimeMillis());
        }
    }

    public void combo(String name) throws RemoteException {
        if (callback != null) {
            callback.onComboKey(name, System.currentTimeMillis());
        }
    }
}
