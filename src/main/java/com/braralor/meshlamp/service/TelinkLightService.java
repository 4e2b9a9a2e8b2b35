/*
 * Keeps one light service bound to the current BaseApplication.app.
 */
package com.braralor.meshlamp.service;

import com.telink.bluetooth.light.LightService;
import com.tuya.smart.common.BaseApplication;

/**
 * The app's mesh light service: one for the running application.
 */
public final class TelinkLightService extends LightService {

    private static TelinkLightService mThis;

    private TelinkLightService(BaseApplication application) {
        super(application);
    }

    public static synchronized TelinkLightService Instance() {
        // A new instance is made when none exists or the stored one belongs to a different
        // application object, compared by identity; synchronized stops two callers from each
        // making one.
        if (mThis == null || mThis.getApplication() != BaseApplication.app) {
            mThis = new TelinkLightService(BaseApplication.app);
        }
        return mThis;
    }
}
