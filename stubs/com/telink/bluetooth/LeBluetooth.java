package com.telink.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Stand-in for the Telink mesh SDK's Bluetooth helper: a() is the singleton, b(Context) the
 * phone's BluetoothAdapter, or null when it has none.
 */
public class LeBluetooth {

    private static final LeBluetooth INSTANCE = new LeBluetooth();

    public static LeBluetooth a() {
        return INSTANCE;
    }

    public BluetoothAdapter b(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }
}
