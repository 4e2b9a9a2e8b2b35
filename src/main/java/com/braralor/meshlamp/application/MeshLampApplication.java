/*
 * Builds the mesh network record from the saved mesh name, logs in through the shared light
 * service, and turns each online-status event into entries of BaseApplication.devices. onCreate
 * registers this object as the listener before doInit starts the login, and doInit can run again
 * later to switch networks. performed creates a device once per mesh address and refreshes its
 * status, brightness and icon on every event.
 */
package com.braralor.meshlamp.application;

import com.telink.util.Event;
import com.telink.util.EventListener;
import com.telink.bluetooth.light.ConnectionStatus;
import com.tuya.smart.common.DeviceBean;
import com.tuya.smart.common.DeviceResources;
import com.tuya.smart.common.kt;
import com.tuya.smart.common.lg;
import com.tuya.smart.common.BaseApplication;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.MeshName;
import com.tuya.smart.common.AlarmJson;
import com.braralor.meshlamp.service.TelinkLightService;

/**
 * Logs in to the saved mesh network and keeps BaseApplication.devices up to date from its online-status events.
 */
public class MeshLampApplication extends BaseApplication implements EventListener<String> {

    @Override
    public void onCreate() {
        super.onCreate();
        addEventListener(kt.ONLINE_STATUS, this);
        doInit();
    }

    public void doInit() {
        mNetwork = new Network();
        mNetwork.name = MeshName.get();
        mNetwork.netId = mNetwork.name;
        // Cleared so that performed can pick a connected device from the events of the new login.
        connectedDevice = null;
        TelinkLightService.Instance().login(mNetwork.name);
    }

    @Override
    public void performed(Event<String> event) {
        for (lg.a info : ((kt) event).b()) {
            MeshDevice device = devices.get(info.a);
            if (device == null) {
                device = new MeshDevice();
                device.meshAddress = info.a;
                device.appearanceId = info.d;
                // The decimal address is the local-store key: address 5 gives "5", the same key
                // InfoChangeActivity saves names under.
                device.cloudId = Integer.toString(info.a);
                String name = getLocalStore().getDeviceName(device.cloudId);
                device.name = name != null ? name : DeviceResources.getDeviceName(info.d, this);
                String alarms = getLocalStore().getAlarms(device.cloudId);
                if (alarms != null) {
                    device.alarms = AlarmJson.parse(alarms);
                }
                devices.put(info.a, device);
            }
            device.status = info.e;
            // Brightness is copied only when the entry's b field is nonzero; otherwise the last
            // known value stays.
            if (info.b != 0) {
                device.brightness = info.c;
            }
            DeviceBean bean = new DeviceBean();
            bean.appearanceId = device.appearanceId;
            bean.status = device.status;
            device.iconRes = DeviceResources.getDeviceIconRes(bean);
            // Takes the first non-offline device seen while logged in, and keeps it until doInit
            // clears it.
            if (connectedDevice == null && device.status != ConnectionStatus.OFFLINE && TelinkLightService.Instance().isLogin()) {
                connectedDevice = device;
            }
        }
    }
}
