package com.tuya.smart.common;

import android.app.Activity;
import android.os.Build;

/**
 * The status bar colour.
 */
public class rr {

    public static void a(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
