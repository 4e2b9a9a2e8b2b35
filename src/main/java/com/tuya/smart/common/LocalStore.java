/*
 * Wraps one private SharedPreferences file, created once by BaseApplication.onCreate. Per-device
 * keys are a StorageKeys prefix followed by the mesh address as text, and the mesh name has a
 * single key that defaults to MeshLamp.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's local store: each device's alarms (the JSON of AlarmJson) and given name, by mesh address.
 */
public class LocalStore {

    private final SharedPreferences mPreferences;

    LocalStore(Context context) {
        mPreferences = context.getSharedPreferences(StorageKeys.localData, Context.MODE_PRIVATE);
    }

    /**
     * Saves a device's alarms; -1 when the write fails.
     */
    public int saveAlarms(String alarmsJson, String meshAddress) {
        // commit writes synchronously and reports success, which gives the 0 or -1 result; the
        // name setters use apply and report nothing.
        return mPreferences.edit().putString(StorageKeys.newAlarm + meshAddress, alarmsJson).commit() ? 0 : -1;
    }

    public String getAlarms(String meshAddress) {
        return mPreferences.getString(StorageKeys.newAlarm + meshAddress, null);
    }

    public void saveDeviceName(String name, String meshAddress) {
        mPreferences.edit().putString(StorageKeys.deviceName + meshAddress, name).apply();
    }

    public String getDeviceName(String meshAddress) {
        // Null when no name was saved for that address.
        return mPreferences.getString(StorageKeys.deviceName + meshAddress, null);
    }

    public String getMeshName() {
        return mPreferences.getString(StorageKeys.meshName, "MeshLamp");
    }

    public void saveMeshName(String meshName) {
        mPreferences.edit().putString(StorageKeys.meshName, meshName).apply();
    }
}
