/*
 * Ties the remote device service, local input-manager gamepads and the active work mode together
 * in one shared object. init2 stores the context, starts the default mode and, when enabled, scans
 * local gamepads. connect then binds the service, and its connection and callback objects write
 * back into this object's package-visible fields. Two pairs of maps hold the state: local gamepads
 * by id and by index, and the combined id-to-player-index and index-to-Controller maps that event
 * callbacks read. setWorkMode swaps the mode object and informs the service, and disconnect
 * unregisters the session and unbinds.
 */
package com.calvanex.api;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;
import android.view.InputDevice;

import com.calvanex.api.combo.ComboDefinition;
import com.calvanex.api.event.ServiceStateEvent;
import com.calvanex.api.workmode.ConfigurableWorkMode;
import com.calvanex.api.workmode.WorkMode;
import com.calvanex.api.workmode.WorkModeConfig;
import com.calvanex.api.workmode.btcursor.BtCursorWorkMode;
import com.calvanex.api.workmode.mode1.Mode1WorkMode;
import com.calvanex.api.workmode.mode2.Mode2WorkMode;
import com.calvanex.api.workmode.mode4.Mode4WorkMode;
import com.calvanex.remote.DeviceService;
import com.calvanex.remote.DeviceServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class DeviceAgent
{
    private StatusListener statusListener;

    DeviceInfoListener deviceInfoListener;

    private DeviceMapListener deviceMapListener;

    GamepadInfoListener gamepadListener;
    DeviceStateListener deviceStateListener;
    ShowButtonListener showButtonListener;
    ModeChangeListener modeChangeListener;
    GamepadMapListener gamepadMapListener;

    /**
     * The active mode object, which receives key and motion events; getWorkMode falls back to 1
     * while it is null.
     */
    WorkMode workMode;

    private String workMode4Key;
    private String workMode2Key;
    /**
     * The mode to return to when the mouse-hide combo arrives; the mouse combo sets it.
     */
    int modeBeforePointer = 0;

    private int deviceCount = 0;

    private boolean logEnabled = false;
    boolean menuComboToggle = true;
    boolean showButtonToggle = true;
    boolean virtualOnly = false;

    /**
     * Maps a device id to a player index for local and remote devices, and every event callback
     * reads it.
     */
    HashMap deviceIdToIndex = new HashMap();
    /**
     * Maps a player index to its Controller; this map object itself is what DeviceMapListener
     * receives.
     */
    HashMap indexToDevice = new HashMap();
    private ArrayList gamepadIds = new ArrayList();
    private ArrayList mouseIds = new ArrayList();
    private ArrayList workModeItems = new ArrayList();

    private static DeviceAgent instance = null;

    int sessionId = 0;
    int[] deviceIds;
    boolean eventsMuted = false;
    ArrayList deviceInfos = new ArrayList();
    ArrayList gamepadInfos = new ArrayList();
    DeviceService remoteService = null;

    private Context context = null;
    /**
     * Starts at 1, so while the service is bound, setWorkMode(1) before any other switch changes
     * nothing.
     */
    private int currentWorkMode = 0x1;
    private WorkModeConfig workModeConfig;
    private String servicePackage;
    private ExtraEventListener extraListener;
    /**
     * Holds local input-manager gamepads only, kept apart so onDeviceListUpdate can re-add them
     * after clearing the combined maps.
     */
    HashMap indexToGamepad = new HashMap();
    HashMap idToGamepadIndex = new HashMap();
    InputManager inputManager;
    private boolean inputSupported;
    private InputManager.InputDeviceListener inputDeviceListener;
    private DeviceConfig deviceConfig;

    private ServiceConnection serviceConnection = new RemoteServiceConnection(this);
    DeviceServiceCallback serviceCallback = new AgentServiceCallback(this);

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static DeviceAgent getInstance() {
        if (instance == null) {
            instance = new DeviceAgent();
        }
        return instance;
    }

    void handleRemoteError(RemoteException remoteException) {
        // Reports status 0x4000, the same value sent when the service disconnects, then logs the
        // message.
        notifyConnectState(new ServiceStateEvent(0x4000, System.currentTimeMillis()));
        log(remoteException.getMessage());
    }

    void notifyConnectState(ServiceStateEvent event) {
        if (statusListener != null) {
            statusListener.onStatusChanged(event);
        }
        else {
            log("OPD_OnServiceConnectStateChangeListener not set!");
        }
    }

    void notifyDeviceMap(HashMap controllersMap) {
        // Listeners get the live map, not a copy; a null map or a missing listener only logs.
        if (controllersMap != null && deviceMapListener != null) {
            deviceMapListener.onDeviceMapUpdate(controllersMap);
        }
        else {
            log("List<OPD_VirtualDevice> return null");
        }
    }

    private boolean isPackageInstalled(String packageName) {
        boolean installed = false;
        try {
            // context is set only in init2, so this method and connect need init2 to have run
            // first. A missing package logs and returns false.
            if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            log(e.getMessage());
        }
        return installed;
    }

    final boolean hasDevice(int deviceId) {
        boolean hasDevice = true;
        // An unmapped id returns false; under Mode1WorkMode it also logs a hint.
        if (deviceIdToIndex.get(deviceId) == null) {
            if (workMode instanceof Mode1WorkMode)
                log("VirtualDeviceMaps Error, Check that you have called matchDevice()");
            hasDevice = false;
        }
        return hasDevice;
    }

    private void applyWorkModeItems() {
        // Adds each stored ComboDefinition to the current mode when that mode is configurable;
        // setWorkMode calls this right after setConfig.
        for (Iterator it = workModeItems.iterator(); it.hasNext();) {
            ComboDefinition item = (ComboDefinition) it.next();
            if (workMode != null && workMode instanceof ConfigurableWorkMode) {
                ((ConfigurableWorkMode) workMode).addCombo(item);
            }
        }
    }

    final boolean hasWorkMode() {
        boolean hasWorkMode = true;
        if (workMode == null) {
            hasWorkMode = false;
            log("ERROR, OPD_Agent WorkMode is null, maybe you didn't called init() before you use a OPD_Agent");
        }
        return hasWorkMode;
    }

    public final void setWorkMode(int mode) {
        // Without a bound service the request is only logged, so combo-driven switches do nothing
        // before connect.
        if (remoteService == null) {
            log("ERROR! OPD_SERVICE NOT PREPARED");
        }
        else
        if (currentWorkMode != mode) {
            currentWorkMode = mode;
            log((new StringBuilder()).append("setLocalAgentWorkMode ModeValue：")
                    .append(mode).toString());
            try {
                // A remote failure is reported, but the local switch still goes ahead.
                remoteService.setWorkMode(sessionId, mode);
            } catch (RemoteException remoteexception) {
                handleRemoteError(remoteexception);
            }
            if (workMode != null) {
                // The outgoing mode is stopped, and reset when configurable, before the new one is
                // picked.
                workMode.stop();
                if (workMode instanceof ConfigurableWorkMode)
                    ((ConfigurableWorkMode) workMode).reset();
            }
            // Values other than 1 to 4 match no branch, so the old mode object is configured and
            // started again.
            if (3 == currentWorkMode) {
                workMode = BtCursorWorkMode.getInstance(context);
            }
            else if (2 == currentWorkMode) {
                // The key is read only when the cached instance is first created, so a later key
                // change does not reach an existing instance.
                if (Mode2WorkMode.instance == null) {
                    Mode2WorkMode.instance = new Mode2WorkMode(context, workMode2Key);
                }
                workMode = Mode2WorkMode.instance;
            }
            else if (4 == currentWorkMode) {
                if (Mode4WorkMode.instance == null) {
                    Mode4WorkMode.instance = new Mode4WorkMode(context, workMode4Key);
                }
                workMode = Mode4WorkMode.instance;

            }
            else if (1 == currentWorkMode) {
                workMode = Mode1WorkMode.getInstance();
            }
            if (workModeConfig != null && (workMode instanceof ConfigurableWorkMode)) {
                ((ConfigurableWorkMode) workMode).setConfig(workModeConfig);
                applyWorkModeItems();
            }
            workMode.start();
        }
    }

    /**
     * Only sets mode 1 if no mode exists yet. Local devices are scanned only when inputSupported
     * is set and the API level is at least 16, where InputManager first appears. Gamepads get
     * indices 0..n-1 in the order returned by getInputDeviceIds. The current mode is (re)started.
     */
    public final void init2(Context context)
    {
        this.context = context;
        // connect binds to this package, so it is known only after init2.
        servicePackage = "com.calvanex.devicemanagementservice";
        if (workMode == null)
            workMode = Mode1WorkMode.getInstance();
        workMode.start();
        if (inputSupported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            inputManager = (InputManager)context.getSystemService(Context.INPUT_SERVICE);
            int dids[] = inputManager.getInputDeviceIds();
            if (dids != null && dids.length > 0) {
                ArrayList inputDevices = new ArrayList();
                InputDevice inputDevice;
                for (int i = 0; i < dids.length; i++) {
                    inputDevice = inputManager.getInputDevice(dids[i]);
                    int sources = inputDevice.getSources();
                    String name = inputDevice.getName();
                    // Every SOURCE_MOUSE bit must be present. Mouse is tested first, so a device
                    // that also carries gamepad bits is never added.
                    if ((sources & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE)
                        log((new StringBuilder()).append("Found device: ")
                                .append(name).append(":SOURCE_MOUSE").toString());
                    else
                    if ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
                            || (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
                        log((new StringBuilder()).append("Found device: ")
                                .append(name).append(":SOURCE_GAMEPAD").toString());
                        inputDevices.add(inputDevice);
                    }
                }

                for (int j = 0; j < inputDevices.size(); j++) {
                    inputDevice = (InputDevice)inputDevices.get(j);
                    Controller controller = new Controller(j, false);
                    controller.setDeviceName(inputDevice.getName());
                    indexToGamepad.put(j, controller);
                    idToGamepadIndex.put(inputDevice.getId(), j);
                    // Local gamepads also go straight into indexToDevice, but deviceIdToIndex gets
                    // their ids only when onDeviceListUpdate copies idToGamepadIndex.
                    indexToDevice.put(j, controller);
                }

            }
            inputDeviceListener = new InputDeviceMonitor(this);
            // With a null handler, the input manager delivers callbacks on the calling thread's
            // looper.
            inputManager.registerInputDeviceListener(inputDeviceListener, null);
        }
    }

    public final void setDeviceInfoListener(DeviceInfoListener listener)
    {
        deviceInfoListener = listener;
    }

    public final void setDeviceMapListener(DeviceMapListener listener)
    {
        deviceMapListener = listener;
    }

    public final void setGamepadListener(GamepadInfoListener listener)
    {
        gamepadListener = listener;
    }

    public final void setStatusListener(StatusListener listener)
    {
        statusListener = listener;
    }

    public final void setDeviceConfig(DeviceConfig config) {
        // Before a session and service exist, the config is ignored; with input-manager support
        // on, only the current local map is published.
        if (sessionId == 0 || remoteService == null) {
            if (inputSupported) {
                notifyDeviceMap(indexToDevice);
            }
        } else {
            // Fixed at 4, sent as the count argument of matchDevice, and reported by
            // getNeedDeviceCount.
            deviceCount = 4;
            deviceConfig = config;
            // Ids are sent as decimal strings, and config must not be null on this path.
            mouseIds = config.getMouseIds();
            gamepadIds = config.getGamepadIds();
            ArrayList array = new ArrayList();
            if (mouseIds != null) {
                for (Iterator<Integer> it = mouseIds.iterator(); it.hasNext();) {
                    Integer object = it.next();
                    array.add(String.valueOf(object));
                }
            }
            ArrayList array2 = new ArrayList();
            if (gamepadIds != null) {
                for (Iterator<Integer> it2 = gamepadIds.iterator(); it2.hasNext();) {
                    Integer object2 = it2.next();
                    array2.add(String.valueOf(object2));
                }
            }
            try {
                remoteService.matchDevice(array, array2, 4, sessionId);
            } catch (RemoteException remoteException) {
                handleRemoteError(remoteException);
            }
        }
    }

    public final void setWorkMode4Key(String key)
    {
        // A null or empty key keeps the previous key, and the key only matters when Mode4WorkMode
        // is first created.
        if (key != null && !key.isEmpty() )
            workMode4Key = key;
    }

    /**
     * Only the listed keys are forwarded. Anything else is logged and dropped. A remote failure
     * is reported to the status listener as 0x4000.
     */
    public final void setRemoteSetting2(String key, boolean value)
    {
        if ("setting_search".equals(key) || "setting_connect".equals(key) || "setting_combokey_effect".equals(key) || "setting_reconnect".equals(key) || "setting_usbconnect".equals(key) || "setting_bluetoothconnect".equals(key) || "setting_wificonnect".equals(key)) {
            if (remoteService != null)
            {
                try
                {
                    log((new StringBuilder()).append("setRemoteSetting->").append(key).append(" at:").append(value).toString());
                    remoteService.setRemoteSetting(key, value);
                }
                catch (RemoteException remoteException)
                {
                    handleRemoteError(remoteException);
                }
            } else {
                log("RemoteService unBind!");
            }
        } else {
            log("setRemoteSetting() wrong param!");
        }
    }
    
    public final boolean updateDeviceMap(HashMap controllers) {
        // Both combined maps are replaced, so local gamepad entries are dropped here, unlike in
        // onDeviceListUpdate. Keys are device ids and values are player indices; for example,
        // {7=0, 9=1} gives controllers at indices 0 and 1. If two ids share an index, the later
        // controller replaces the earlier one. An empty map returns false but still notifies.
        deviceIdToIndex.clear();
        indexToDevice.clear();
        Iterator<Integer> it = controllers.keySet().iterator();
        boolean hasMap = false;
        while (it.hasNext()) {
            hasMap = true;
            Integer integer = it.next();
            int deviceId = integer;
            int playerIndex = (Integer) controllers.get(integer);
            Controller controller = new Controller(playerIndex, virtualOnly);
            deviceIdToIndex.put(deviceId, playerIndex);
            indexToDevice.put(playerIndex, controller);
        }

        notifyDeviceMap(indexToDevice);
        return hasMap;
    }

    /**
     * When the service package is missing, 0x4002 is reported instead of binding.
     */
    public final void connect() {
        if (isPackageInstalled(servicePackage)) {
            // The success status 0x4001 arrives later through RemoteServiceConnection, once the
            // callback is registered.
            Intent intent = new Intent("com.calvanex.devicemanagementservice");
            intent.setPackage(servicePackage);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            notifyConnectState(new ServiceStateEvent(0x4002, System.currentTimeMillis()));
            log("RemoteService not Installed");
        }
    }

    public final void log(String message)
    {
        if (message != null) {
            // Messages reach logcat only after enableDebug.
            if (logEnabled)
                Log.d("DeviceAgent", message);
        }
    }

    public final void sendDeviceCommand(int command)
    {
        if (remoteService != null)
            try
            {
                // Does nothing when no service is bound; the second argument is always 0x000B.
                remoteService.sendCommand(command, 0x000B);
            }
            catch (RemoteException remoteexception)
            {
                handleRemoteError(remoteexception);
            }
    }

    /**
     * Unregisters the session before unbinding. The work mode is stopped even when unregister
     * fails, and unbind is called only while a service reference is held; the reference is then
     * cleared.
     */
    public final void disconnect() {
        try {
            if (remoteService != null) {
                remoteService.unregister(sessionId);
            }
        }
        catch (RemoteException remoteException) {
            handleRemoteError(remoteException);
        }
        if (workMode != null) {
            workMode.stop();
        }
        if (remoteService != null) {
            context.unbindService(serviceConnection);
            remoteService = null;
        }
    }

    public final Controller getDevice(int index)
    {
        // Returns null for an index with no controller.
        if (indexToDevice.containsKey(Integer.valueOf(index))) {
            return (Controller)indexToDevice.get(Integer.valueOf(index));
        } else {
            return null;
        }
    }

    public final void notifyExtraListener() {
        if (extraListener != null);
    }

    public final int getWorkMode()
    {
        // Falls back to 1 when no mode is set, after hasWorkMode logs the error.
        return hasWorkMode() ? workMode.getMode() : 1;
    }

    public final ArrayList getGamepadInfos()
    {
        // The live list that onGamepadInfoUpdate clears and refills.
        return gamepadInfos;
    }

    public final int getNeedDeviceCount() {
        if (deviceCount==0) {
            log("NeedDeviceCount Error, Check that you have called matchDevice()");
        }
        // Stays 0 until setDeviceConfig reaches the service, then becomes 4.
        return deviceCount;
    }

    public final void enableDebug()
    {
        logEnabled = true;
    }

    public final void enableVirtualOnly()
    {
        // Affects only Controllers created afterwards by the device callbacks and updateDeviceMap;
        // init2 always passes false.
        virtualOnly = true;
    }

    /**
     * Lets init2 take the input manager's gamepads as local devices; call it before init2.
     */
    public final void enableInputManager()
    {
        inputSupported = true;
    }

}
