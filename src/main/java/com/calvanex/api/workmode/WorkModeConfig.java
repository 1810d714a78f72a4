package com.calvanex.api.workmode;

/**
 * Settings handed to a ConfigurableWorkMode before it starts. It carries nothing yet.
 */
public class WorkModeConfig {
}
