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
public class qs extends TelinkApplication {

    public static SparseArray<qu> i = new SparseArray<>();
    public static qs h;
    public static Handler d;
    //蓝牙开启提示已显示
    public static boolean w;
    //手机当前连接的节点
    public static qu c;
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
        h = this;
        d = new Handler(Looper.getMainLooper());
        i = new SparseArray<>();
        c = null;
        w = false;
        mLocalStore = new LocalStore(this);
    }

    public static qs i() {
        return h;
    }

    public static LocalStore c() {
        return mLocalStore;
    }

    public Network j() {
        return mNetwork;
    }

    public List<String> l() {
        return Arrays.asList(getString(R.string.group_section), getString(R.string.device_section));
    }

    public static void a(Activity activity, String name) {
        mActivities.put(name, activity);
    }

    public static void a(String name) {
        mActivities.remove(name);
    }
}
