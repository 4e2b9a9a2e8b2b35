package com.tuya.smart.sdk;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.sdk.api.IRequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tuya cloud: a key-value store kept in memory for as long as the process runs.
 * "tuya.m.kv.storage.put" keeps "value" under "key" and answers true; "tuya.m.kv.storage.get"
 * answers {"value": …} for a stored key and {} for a key it does not hold. Any other API fails.
 * Callbacks run on the caller's thread.
 */
public class TuyaSmartRequest {

    private static final TuyaSmartRequest INSTANCE = new TuyaSmartRequest();

    private final Map<String, Object> mStore = new HashMap<>();

    public static TuyaSmartRequest getInstance() {
        return INSTANCE;
    }

    public void requestWithApiName(String apiName, String version, Map<String, Object> params, IRequestCallback callback) {
        Object key = params.get("key");
        if ("tuya.m.kv.storage.put".equals(apiName) && key != null) {
            synchronized (mStore) {
                mStore.put(key.toString(), params.get("value"));
            }
            callback.onSuccess(true);
        } else if ("tuya.m.kv.storage.get".equals(apiName) && key != null) {
            JSONObject answer = new JSONObject();
            synchronized (mStore) {
                if (mStore.containsKey(key.toString())) {
                    answer.put("value", mStore.get(key.toString()));
                }
            }
            callback.onSuccess(answer);
        } else {
            callback.onFailure("NOT_FOUND", "no such api: " + apiName);
        }
    }
}
