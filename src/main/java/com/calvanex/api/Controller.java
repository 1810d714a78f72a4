/*
 * Turns raw key and axis reports for one device into input events and sends each one out, first to
 * the key or axis listener if one is set, on the calling thread, then to every registered
 * SequenceTracker on a new thread per tracker. When remapping is on, eight key codes carry bit
 * masks, and reportKey folds presses of two mapped keys into one combined code through the
 * modifiers mask, emitting releases for keys still marked pressed. The latest event per key code
 * and per axis is kept in two maps.
 */
package com.calvanex.api;

import android.view.KeyEvent;

import com.calvanex.api.combo.SequenceTracker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 遥控器实体类，映射底层控制器，携带所有输入事件的回传与配置。
 * <p>
 *  Controller的事件回传与处理。<br/>
 *
 */
public final class Controller {

    private com.calvanex.api.input.DeviceInfo deviceInfo;
    private String deviceName;

    private int deviceId;
    private int deviceType;

    private DeviceCallback deviceListener;

    //按键时的最新事件
    private HashMap pendingKeyEvents;

    //摇杆的最新事件
    private HashMap axisEvents;

    //全局按键事件的回调接口
    private KeyListener keyListener;

    //全局摇杆事件的回调接口
    private AxisListener axisListener;

    /**
     * SequenceTrackers that receive every event; addTracker refuses a second tracker with the same
     * definition id, and the dispatch loops skip null entries.
     */
    private ArrayList trackers;

    //标识是否启用重映射按键
    private boolean mappingEnabled;

    //状态机，位掩码转键值
    private HashMap maskByKey;

    //状态机，键值转位掩码
    private HashMap keyByMask;

    //当前按键的掩码
    private int modifiers;

    //摇杆的各个值
    private float axisValue1;
    private float axisValue2;
    private float axisValue3;
    private float axisValue4;
    private float axisValue5;
    private float axisValue6;
    private float axisValue7;
    private float axisValue8;

    /**
     * The constructor.
     * @param deviceId The device ID
     * @param mappingEnabled {@code true} if key re-mapping is enabled
     */
    public Controller(int deviceId, boolean mappingEnabled) {
        this.trackers = new ArrayList();
        //按键时的最新事件
        this.pendingKeyEvents = new HashMap();

        //摇杆的最新事件
        this.axisEvents = new HashMap();

        //标识是否启用重映射按键
        this.mappingEnabled = false;

        //状态机，掩码，键值
        this.maskByKey = new HashMap();

        //状态机，键值，掩码
        this.keyByMask = new HashMap();

        this.axisValue1 = 0f;
        this.axisValue2 = 0f;
        this.axisValue3 = 0f;
        this.axisValue4 = 0f;
        this.axisValue5 = 0f;
        this.axisValue6 = 0f;
        this.axisValue7 = 0f;
        this.axisValue8 = 0f;
        this.deviceId = deviceId;
        // Default type until configure replaces it with its data argument.
        this.deviceType = 16385;
        this.mappingEnabled = mappingEnabled;
        // The two tables are inverses: the single keys own bits 1, 2, 4 and 8, and the four
        // combined codes own the sums 5, 6, 9 and 10.
        if(mappingEnabled){
            //位掩码（含组合键的掩码）映射到键值
            maskByKey.put(1, 4116);
            maskByKey.put(2, 4117);
            maskByKey.put(4, 4119);
            maskByKey.put(8, 4138);
            maskByKey.put(5, 8235);
            maskByKey.put(6, 8236);
            maskByKey.put(9, 8254);
            maskByKey.put(10, 8255);

            //键值映射到位掩码
            keyByMask.put(4116, 1);
            keyByMask.put(4117, 2);
            keyByMask.put(4119, 4);
            keyByMask.put(4138, 8);
            keyByMask.put(8235, 5);
            keyByMask.put(8236, 6);
            keyByMask.put(8254, 9);
            keyByMask.put(8255, 10);
        }
    }

    /**
     * 当按键状态发生改变时，调用该方法通知连击事件跟踪器。
     *
     * @param event the key event
     */
    private void dispatchKeyEvent(com.calvanex.api.input.KeyInputEvent event) {
        DeviceAgent.getInstance().log(event.getDeviceId()+"__"+ event.getKeyCode() +
                (event.getAction()== KeyEvent.ACTION_UP?"抬起":"按下"));
        // Recording the event before dispatch lets reportKey later find presses that still have no
        // release.
        this.pendingKeyEvents.put(event.getKeyCode(), event);
        if (this.keyListener != null) {
            this.keyListener.onKeyEvent( event);
        }

        for (SequenceTracker tracker : (ArrayList<SequenceTracker>) this.trackers) {
            if (tracker == null) {
                continue;
            }
            // Each tracker gets its own thread, so tracker work runs apart from the caller and
            // from the key listener.
            new KeyDispatchThread(this, tracker, event).start();
        }
    }

    /**
     *
     * @return the type of the controller
     */
    public final int getDeviceType() {
        return this.deviceType;
    }

    public final void reportKey(int deviceId, int keyCode, int action, long timestamp) {
        // Unmapped codes, or any code while remapping is off, go straight to dispatch unchanged.
        if (this.keyByMask.containsKey(keyCode) && this.mappingEnabled) {
            if (action == KeyEvent.ACTION_DOWN) {
                // Only a mapped key whose latest event is a press is released, by a new release
                // event, so the press already handed to trackers stays as it was.
                for (Object key : this.pendingKeyEvents.keySet()) {
                    int j = (Integer) key;
                    com.calvanex.api.input.KeyInputEvent temp = (com.calvanex.api.input.KeyInputEvent)this.pendingKeyEvents.get(j);
                    if (this.keyByMask.containsKey(j) && temp.getAction() == KeyEvent.ACTION_DOWN) {
                        temp = new com.calvanex.api.input.KeyInputEvent(temp.getDeviceId(), j,
                                KeyEvent.ACTION_UP, System.currentTimeMillis());
                        // Replacing the value of a key already in the map is not a structural
                        // change, so this dispatch does not break the keySet loop.
                        dispatchKeyEvent(temp);
                    }
                }

                // Example: with modifiers 1, a press of the key with mask 4 gives 1 | 4 = 5, which
                // maskByKey holds, so the press is sent as the code stored for 5 and modifiers
                // becomes 5.
                int i = ((Integer)this.keyByMask.get(keyCode)).intValue();
                int j = this.modifiers | i;
                // A sum with no entry, such as 1 | 2 = 3, keeps the pressed key's own code and
                // leaves modifiers as it was.
                if (this.maskByKey.containsKey(j)) {
                    keyCode = ((Integer)this.maskByKey.get(j)).intValue();
                    this.modifiers = j;
                }
            } else {
                for (Object key : this.pendingKeyEvents.keySet()) {
                    int j = (Integer) key;
                    com.calvanex.api.input.KeyInputEvent temp = (com.calvanex.api.input.KeyInputEvent)this.pendingKeyEvents.get(j);
                    if (this.keyByMask.containsKey(j) && temp.getAction() == KeyEvent.ACTION_DOWN) {
                        temp = new com.calvanex.api.input.KeyInputEvent(temp.getDeviceId(), j,
                                KeyEvent.ACTION_UP, System.currentTimeMillis());
                        dispatchKeyEvent(temp);
                        // Once a pending press has been released here, the incoming release is
                        // turned into a press, so the code for the keys still held is reported as
                        // pressed.
                        action = KeyEvent.ACTION_DOWN;
                    }
                }

                if (this.keyByMask.containsKey(keyCode)) {
                    // 从当前掩码中清除该键的位
                    int j = this.modifiers & (((Integer)this.keyByMask.get(keyCode)).intValue() ^ 0xF);
                    this.modifiers = j;
                    // Example: modifiers 5 released with mask 1 gives 5 & (1 ^ 0xF) = 5 & 14 = 4,
                    // so the code stored for 4 is reported; at 0 no event is sent for the release
                    // itself.
                    if (j == 0) {
                        return;
                    }
                    // modifiers only ever holds 0 or a key of maskByKey, so once 0 is ruled out
                    // this lookup always finds an entry.
                    keyCode = ((Integer)this.maskByKey.get(j)).intValue();
                }
            }
        }
        // The caller's timestamp is kept even when the code or the action was rewritten.
        dispatchKeyEvent(new com.calvanex.api.input.KeyInputEvent(deviceId, keyCode, action, timestamp));
    }

    public final void reportAxis(int deviceId, int axisId, float[] values, long timestamp) {
        // values must hold at least three entries, because the log line reads indices 0 to 2.
        DeviceAgent.getInstance().log(deviceId+"__"+ axisId +"摇杆："+ values[0]+"_"+ values[1] +"_"+ values[2]);
        com.calvanex.api.input.AxisInputEvent event = new com.calvanex.api.input.AxisInputEvent(deviceId, axisId, values, timestamp);
        this.axisEvents.put(axisId, event);
        if (this.axisListener != null) {
            this.axisListener.onAxisEvent(event);
        }

        for (SequenceTracker tracker : (ArrayList<SequenceTracker>) this.trackers) {
            if (tracker == null) {
                continue;
            }
            new AxisDispatchThread(this, tracker, event).start();
        }
    }

    public final void configure(int deviceId, String deviceName, String listener, int data, long timestamp) {
        this.deviceInfo = new com.calvanex.api.input.DeviceInfo(deviceId, deviceName, listener, data, timestamp);
        // The data argument becomes the device type that getDeviceType returns.
        this.deviceType = data;
        if (this.deviceListener != null) {
        }
    }

    /**
     * 按键事件的回调接口。
     *
     * @param listener the listener
     */
    public final void setKeyListener(KeyListener listener){
        this.keyListener = listener;
    }

    /**
     * 摇杆事件的回调接口。
     *
     * @param listener the listener
     */
    public final void setAxisListener(AxisListener listener){
        this.axisListener = listener;
    }

    /**
     * Adds a combo tracker unless one for the same definition is there.
     *
     * @param tracker the tracker
     */
    public final void addTracker(SequenceTracker tracker){
        if (!this.trackers.contains(tracker)) {
            this.trackers.add(tracker);
        }
    }

    /**
     * 设置设备名称
     *
     * @param deviceName the device name
     */
    public final void setDeviceName(String deviceName){
        this.deviceName = deviceName;
    }
}
