/*
 * Sets the window's status bar colour on Android 5.0 and later, and does nothing on older
 * versions.
 */
package com.tuya.smart.common;

import android.app.Activity;
import android.os.Build;

/**
 * The status bar colour.
 */
public class StatusBarUtils {

    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
