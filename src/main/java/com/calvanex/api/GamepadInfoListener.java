package com.calvanex.api;

import java.util.ArrayList;

/**
 * Receives the agent's gamepad list, refilled in place on each update.
 */
public interface GamepadInfoListener
{
    public abstract void onGamepadInfoUpdate(ArrayList gamepads);
}
