/*
 * Converts a device's alarms between a SparseArray keyed by each alarm's field a and a fastjson
 * JSONArray of alarm objects. The List overload does the encoding, and the SparseArray overloads
 * first copy the values into a list in key order. parse rebuilds the keyed array from a JSON
 * string.
 */
package com.tuya.smart.common;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The one JSON format of a device's alarms: an array of AlarmBean objects.
 */
public class AlarmJson {

    public static JSONArray toJson(SparseArray<AlarmBean> alarms) {
        List<AlarmBean> list = new ArrayList<>();
        for (int x = 0; x < alarms.size(); x++) {
            list.add(alarms.valueAt(x));
        }
        return toJson(list);
    }

    public static JSONArray toJson(List<AlarmBean> alarms) {
        return (JSONArray) JSON.toJSON(alarms);
    }

    //云端保存的值
    public static JSONArray toCloudValue(SparseArray<AlarmBean> alarms) {
        return toJson(alarms);
    }

    public static SparseArray<AlarmBean> parse(String json) {
        SparseArray<AlarmBean> alarms = new SparseArray<>();
        for (AlarmBean alarm : JSON.parseArray(json, AlarmBean.class)) {
            // An alarm whose a equals an earlier one's replaces it, so duplicates keep the last.
            alarms.put(alarm.a, alarm);
        }
        return alarms;
    }
}
