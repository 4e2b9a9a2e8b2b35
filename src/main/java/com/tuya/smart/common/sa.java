package com.tuya.smart.common;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The one JSON format of a device's alarms: an array of qq objects.
 */
public class sa {

    public static JSONArray a(SparseArray<qq> alarms) {
        List<qq> list = new ArrayList<>();
        for (int x = 0; x < alarms.size(); x++) {
            list.add(alarms.valueAt(x));
        }
        return c(list);
    }

    public static JSONArray c(List<qq> alarms) {
        return (JSONArray) JSON.toJSON(alarms);
    }

    //云端保存的值
    public static JSONArray e(SparseArray<qq> alarms) {
        return a(alarms);
    }

    public static SparseArray<qq> g(String json) {
        SparseArray<qq> alarms = new SparseArray<>();
        for (qq alarm : JSON.parseArray(json, qq.class)) {
            alarms.put(alarm.a, alarm);
        }
        return alarms;
    }
}
