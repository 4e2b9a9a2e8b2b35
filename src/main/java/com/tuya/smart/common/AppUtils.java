/*
 * Static helpers that read the state BaseApplication sets in onCreate: toasts posted to its main
 * handler, density and screen metrics, and the alarm rules, where week bits hold one day per bit
 * and e == 0 marks a single alarm. None of the methods keeps state of its own, but showToast,
 * dpToPx and keepsAlarmsInCloud need onCreate to have run first.
 */
package com.tuya.smart.common;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Helpers: toasts, sizes, and the rules of alarms (week bits, dates).
 */
public class AppUtils {

    public static void showToast(final String text) {
        // Posting through the main handler lets any thread call this, and the toast is shown on
        // the main thread.
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.app, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(int resId) {
        showToast(BaseApplication.app.getString(resId));
    }

    //点击反馈
    public static void clickFeedback(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    //dp 转 px
    public static float dpToPx(double dp) {
        // Example: at density 2.0, 10 dp gives 20 px.
        return (float) (dp * BaseApplication.app.getResources().getDisplayMetrics().density);
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    //定时是否也保存在云端: 用户在自己的网络上
    public static boolean keepsAlarmsInCloud() {
        // Compares with the default name that LocalStore returns when none was saved.
        return !"MeshLamp".equals(MeshName.get());
    }

    //单次定时是否已过
    public static boolean hasPassed(AlarmBean alarm) {
        if (alarm.e != 0) {
            return false;
        }
        Calendar time = Calendar.getInstance();
        // Calendar months count from 0, hence h - 1. The year is always the current one, so a
        // single alarm whose month, day and time fall earlier in this year has passed.
        time.set(time.get(Calendar.YEAR), alarm.h - 1, alarm.i, alarm.c, alarm.d, alarm.j);
        return time.before(Calendar.getInstance());
    }

    //星期位 -> 7 个标志, 下标 0 为周日
    public static int[] weekBitsToFlags(int weekBits) {
        int[] flags = new int[7];
        for (int x = 0; x < 7; x++) {
            // Example: 3 (bits 0 and 1) gives [1, 1, 0, 0, 0, 0, 0]; bits above 6 are ignored.
            flags[x] = (weekBits >> x) & 1;
        }
        return flags;
    }

    //7 个标志 -> 星期位, 长度不为 7 时为 -1
    public static int flagsToWeekBits(int[] flags) {
        if (flags.length != 7) {
            return -1;
        }
        int weekBits = 0;
        for (int x = 0; x < 7; x++) {
            // Any nonzero flag sets its bit: [0, 1, 0, 0, 0, 0, 1] gives 2 + 64 = 66.
            if (flags[x] != 0) {
                weekBits |= 1 << x;
            }
        }
        return weekBits;
    }

    public static String formatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    //下一次 hour:minute 的月和日
    public static byte[] nextMonthAndDay(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        // A time equal to or earlier than now moves to the next day; add carries over month and
        // year ends.
        if (!next.after(now)) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return new byte[]{(byte) (next.get(Calendar.MONTH) + 1), (byte) next.get(Calendar.DAY_OF_MONTH)};
    }

    //事件的字节, -1 为 0
    public static byte eventByte(int event) {
        return (byte) (event < 0 ? 0 : event);
    }

    public static int screenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    //是否有导航栏
    public static boolean hasNavigationBar(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        // The real metrics include system bars, so a real height greater than the app's usable
        // height is taken as a navigation bar.
        return real.heightPixels > screenHeight(activity);
    }

    //导航栏高度
    public static int navigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
