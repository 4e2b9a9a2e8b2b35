package com.tuya.smart.common;

/**
 * One alarm or delay of a device.
 */
public class AlarmBean {
    public int a;
    public String b;
    //时
    public int c;
    //分
    public int d;
    //重复的星期位, 0 为单次
    public int e;
    //开启
    public boolean f;
    //事件: 0 关, 1 开
    public int g;
    //月
    public int h;
    //日
    public int i;
    //秒
    public int j;
    //排序
    public int l;
}
