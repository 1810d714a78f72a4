/*
 * Callback that Controller.reportAxis calls on its caller's thread for each axis event.
 */
package com.calvanex.api;

/**
 * 输入事件-摇杆事件的监听接口，通过
 * {@link Controller#setAxisListener}接收全部摇杆事件。
 *
 */
public interface AxisListener {

    void onAxisEvent(com.calvanex.api.input.AxisInputEvent event);
}
