/*
 * Callback that Controller calls on the reporting thread for each key event, including remapped
 * and generated release events.
 */
package com.calvanex.api;

/**
 * 输入事件-按键事件的监听接口，通过
 * {@link Controller#setKeyListener(KeyListener)}接收全部按键事件。
 *
 */
public interface KeyListener {

    void onKeyEvent(com.calvanex.api.input.KeyInputEvent event);
}
