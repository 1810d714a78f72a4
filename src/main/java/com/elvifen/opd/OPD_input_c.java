/*
 * Singleton hub between the input device service and native emulator code. init() installs the
 * crash logger, starts DeviceAgent, reports to native code whether touch exists, registers four
 * listeners and connects. Those listeners call back into this class's package-private state and
 * native methods. Key and axis state live in static arrays sized for four devices, and trigger
 * values live in the instance.
 */
package com.elvifen.opd;

import android.content.Context;
import android.os.Handler;

import com.elvifen.fba.ssriders.device.DeviceUtils;
import com.elvifen.fba.ssriders.input.KeyMapper;
import com.calvanex.api.AxisListener;
import com.calvanex.api.DeviceAgent;
import com.calvanex.api.KeyListener;

/**
 * For OPD
 *
 */
public class OPD_input_c {

    static {
        // Both libraries load during class initialization, so they are in place before any native
        // method here can be called.
        System.loadLibrary("elvifen-activity");
        System.loadLibrary("elvifen-jni");
    }

	private static Context appContext = null;
	/**
	 * Created eagerly during class initialization, after the libraries load.
	 */
	private static OPD_input_c _this = new OPD_input_c();
	
	Handler uiHandler = null;
	Handler eventHandler = null;

	private OPD_input_c() {
	}

	public static OPD_input_c getInstance() {
		return _this;
	}
	
	/**
	 * A down value of 0 sets the bit and any other value clears it. For example, pressing key 3
	 * turns mask 0b0001 into 0b1001.
	 */
	static void setKeyBit(int down, int deviceId, int key){
		if(down == 0){
			keyStates[deviceId] |= 1 << key;
		}else{
			keyStates[deviceId] &= ~(1 << key);
		}
	}
	
	static void setKeyBits(int down, int deviceId, int key1, int key2){
		if(down == 0){
			keyStates[deviceId] |= 1 << key1;
			keyStates[deviceId] |= 1 << key2;
		}else{
			keyStates[deviceId] &= ~(1 << key1);
			keyStates[deviceId] &= ~(1 << key2);
		}
	}

	/**
	 * One slot per device id 0 to 3. keyStates and axisValues are static and shared, unlike
	 * triggerValues.
	 */
	static int[] keyStates = {0, 0, 0, 0};
	static float[][] axisValues = {{0, 0}, {0, 0}, {0, 0}, {0, 0}};
	float[][] triggerValues = {{0, 0}, {0, 0}, {0, 0}, {0, 0}};

	/**
	 * Zeroes only the Java copies of the key, axis and trigger state. DeviceListListener clears
	 * the native side with resetKeys right after calling this.
	 */
	final void resetState() {
		for(int i=0; i<4; ++i){
			OPD_input_c.keyStates[i] = 0;
		}
		for(int i=0; i<4; ++i){
			OPD_input_c.axisValues[i][0] = 0;
			OPD_input_c.axisValues[i][1] = 0;
		}
		for(int i=0; i<4; ++i){
			triggerValues[i][0] = 0;
			triggerValues[i][1] = 0;
		}
	}

	native final void sendKey(int deviceId, int keyStates);
	native final void sendKeyAxisJoy(int deviceId, int direction, float x, float y);
	native final void sendKeyAxisTrigger(int deviceId, float x, float y);
	native final void resetKeys();
	native final void setOPDServiceConnected();
	native final void setOPDServiceDisconnected();
	native final void setOPDDeviceConnected();
	native final void setOPDDeviceDisconnected();

    public native void setJavaActivityName(String name);
    public native void setJavaActivityName2(String name);
    public native void setLoadStateName(String name);
    public native void setLoadStateDelayAndTrigger(int delay);
    public native void setShutdown();
    public native void setOverlay(String overlayName);
    public native void setIsTouchExist(int touchExist);
    public native void setEmuInitDelay(int emuInitDelay);
    public native void setSaveLoadEnable(int saveLoadEnable);
    public native void setResetDelay(int resetDelay);

	/**
	 * The crash handler is installed first, so later failures are logged, and connect() runs last,
	 * after every listener is registered. setUiHandler should be called before this, because
	 * DeviceListListener uses uiHandler on its first update.
	 */
	public final void init(Context context) {
		appContext = context;
		new CrashLogger(this).install(appContext);
		// init OPD
		DeviceAgent.getInstance().init2(appContext);
		DeviceAgent.getInstance().enableDebug();
		DeviceAgent.getInstance().enableVirtualOnly();
		// check device type, tv or mobile
		String deviceType = deviceUtils.detectDeviceType(context);
		// Only "M" gives 1, which reports touch input to native code; "T" gives 0.
		touchExist = deviceType=="M" ? 1 : 0;
		setIsTouchExist(touchExist);
		
		DeviceAgent.getInstance().setDeviceInfoListener(new DeviceListListener(this));
		DeviceAgent.getInstance().setGamepadListener(new DiscoveredDevicesListener(this));
		DeviceAgent.getInstance().setStatusListener(new ServiceEventListener(this));
		DeviceAgent.getInstance().setDeviceMapListener(new DeviceMatchListener(this)); // Controller Match Listener
		DeviceAgent.getInstance().connect();
	}
	
	public final void setUiHandler(Handler h){
		uiHandler = h;
	}
	
	public final void setEventHandler(Handler h){
		eventHandler = h;
	}

	public final void reset() {
		resetState();
	}

	private DeviceUtils deviceUtils = new DeviceUtils();
	private static int touchExist = 0;
	KeyMapper keyMapper = new KeyMapper();
	KeyListener keyListener = new KeyEventListener(this);
	AxisListener axisListener = new AxisEventListener(this);
	
	/**
	 * Both mode setters load the same mapping file and differ only in the work mode passed, 4 or
	 * 1. ServiceEventListener also applies mode 4 itself when the service connects.
	 */
	public static void setupHidMode4(){
		DeviceAgent.getInstance().setWorkMode4Key("opd_hidkey_config/opd_hidkey_mapping.xml");
		DeviceAgent.getInstance().setWorkMode(4);
	}
	
	public static void setupHidMode1(){
		DeviceAgent.getInstance().setWorkMode4Key("opd_hidkey_config/opd_hidkey_mapping.xml");
		DeviceAgent.getInstance().setWorkMode(1);
	}
	
	public static void disconnect() {
		DeviceAgent.getInstance().disconnect();
	}

}
