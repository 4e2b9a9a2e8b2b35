package com.tuya.smart.common;

import android.util.SparseArray;

import com.telink.bluetooth.light.ConnectionStatus;

/**
 * One mesh device.
 */
public class MeshDevice {
    //地址
    public int meshAddress;
    //亮度
    public int brightness;
    //图标
    public int iconRes;
    //名称
    public String name;
    public ConnectionStatus status = ConnectionStatus.OFFLINE;
    //设备类型
    public int appearanceId;
    public int g;
    //定时,按id
    public SparseArray<AlarmBean> alarms = new SparseArray<>();
    //云端设备id
    public String cloudId;
}
