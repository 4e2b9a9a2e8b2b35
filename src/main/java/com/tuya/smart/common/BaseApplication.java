/*
 * Static state that other classes read directly. onCreate sets the application, the main-thread
 * handler and the LocalStore, and resets the device map, connected node and Bluetooth prompt flag,
 * so nothing here is usable before it runs.
 */
package com.tuya.smart.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.telink.bluetooth.TelinkApplication;
import com.braralor.meshlamp.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's global state: devices by mesh address, the application, the main-thread handler and
 * the open activities.
 */
public class BaseApplication extends TelinkApplication {

    public static SparseArray<MeshDevice> devices = new SparseArray<>();
    public static BaseApplication app;
    public static Handler mainHandler;
    //蓝牙开启提示已显示
    public static boolean bluetoothPromptShown;
    //手机当前连接的节点
    public static MeshDevice connectedDevice;
    private static LocalStore mLocalStore;
    private static final Map<String, Activity> mActivities = new HashMap<>();
    protected Network mNetwork;

    public static class Network {
        public String name;
        public String netId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        mainHandler = new Handler(Looper.getMainLooper());
        // Resetting the statics gives each new application instance an empty device map and no
        // connected node, even when the class's fields remain from an earlier instance in the same
        // process.
        devices = new SparseArray<>();
        connectedDevice = null;
        bluetoothPromptShown = false;
        mLocalStore = new LocalStore(this);
    }

    public static BaseApplication getInstance() {
        return app;
    }

    public static LocalStore getLocalStore() {
        return mLocalStore;
    }

    public Network getNetwork() {
        return mNetwork;
    }

    public List<String> getSectionTitles() {
        return Arrays.asList(getString(R.string.group_section), getString(R.string.device_section));
    }

    public static void addActivity(Activity activity, String name) {
        // A second activity added under the same name replaces the first.
        mActivities.put(name, activity);
    }

    public static void removeActivity(String name) {
        mActivities.remove(name);
    }
}
