package com.tuya.smart.common;

import com.telink.bluetooth.light.ConnectionStatus;

/**
 * What DeviceResources reads of a device to pick its icon.
 */
public class DeviceBean {
    public int appearanceId;
    public ConnectionStatus status;
}
