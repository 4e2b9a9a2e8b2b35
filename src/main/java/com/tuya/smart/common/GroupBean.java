package com.tuya.smart.common;

import android.util.SparseArray;

import java.util.List;

/**
 * One group of devices.
 */
public class GroupBean {
    //名称
    public String a;
    //组地址
    public int b;
    public SparseArray<MeshDevice> c;
    public List<Integer> d;
    //图标编号
    public int e;
}
