package com.calvanex.api;

/**
 * 设备信息的回调接口
 *
 */
public interface DeviceCallback {
}
