package com.braralor.meshlamp.application;

import com.telink.util.Event;
import com.telink.util.EventListener;
import com.telink.bluetooth.light.ConnectionStatus;
import com.tuya.smart.common.DeviceBean;
import com.tuya.smart.common.DeviceResources;
import com.tuya.smart.common.kt;
import com.tuya.smart.common.lg;
import com.tuya.smart.common.qs;
import com.tuya.smart.common.qu;
import com.tuya.smart.common.rq;
import com.tuya.smart.common.sa;
import com.braralor.meshlamp.service.TelinkLightService;

/**
 * Logs in to the saved mesh network and keeps qs.i up to date from its online-status events.
 */
public class MeshLampApplication extends qs implements EventListener<String> {

    @Override
    public void onCreate() {
        super.onCreate();
        addEventListener(kt.ONLINE_STATUS, this);
        doInit();
    }

    public void doInit() {
        mNetwork = new Network();
        mNetwork.name = rq.i();
        mNetwork.netId = mNetwork.name;
        c = null;
        TelinkLightService.Instance().login(mNetwork.name);
    }

    @Override
    public void performed(Event<String> event) {
        for (lg.a info : ((kt) event).b()) {
            qu device = i.get(info.a);
            if (device == null) {
                device = new qu();
                device.a = info.a;
                device.f = info.d;
                device.u = Integer.toString(info.a);
                String name = c().f(device.u);
                device.d = name != null ? name : DeviceResources.getDeviceName(info.d, this);
                String alarms = c().d(device.u);
                if (alarms != null) {
                    device.l = sa.g(alarms);
                }
                i.put(info.a, device);
            }
            device.e = info.e;
            if (info.b != 0) {
                device.b = info.c;
            }
            DeviceBean bean = new DeviceBean();
            bean.appearanceId = device.f;
            bean.status = device.e;
            device.c = DeviceResources.getDeviceIconRes(bean);
            if (c == null && device.e != ConnectionStatus.OFFLINE && TelinkLightService.Instance().isLogin()) {
                c = device;
            }
        }
    }
}
