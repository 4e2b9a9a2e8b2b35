package com.tuya.smart.common;

import android.util.SparseArray;

import com.telink.bluetooth.light.ConnectionStatus;

/**
 * One mesh device.
 */
public class MeshDevice {
    //地址
    public int a;
    //亮度
    public int b;
    //图标
    public int c;
    //名称
    public String d;
    public ConnectionStatus e = ConnectionStatus.OFFLINE;
    //设备类型
    public int f;
    public int g;
    //定时,按id
    public SparseArray<AlarmBean> l = new SparseArray<>();
    //云端设备id
    public String u;
}
