/*
 * Base activity that gives subclasses a one-call toast through AppUtils.
 */
package com.braralor.meshlamp.ui.activity;

import android.support.v7.app.AppCompatActivity;

import com.tuya.smart.common.AppUtils;

public class BaseActivity extends AppCompatActivity {

    public void showToast(String s) {
        AppUtils.showToast(s);
    }
}
