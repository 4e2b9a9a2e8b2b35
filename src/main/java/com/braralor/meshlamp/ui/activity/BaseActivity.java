package com.braralor.meshlamp.ui.activity;

import android.support.v7.app.AppCompatActivity;

import com.tuya.smart.common.rv;

public class BaseActivity extends AppCompatActivity {

    public void showToast(String s) {
        rv.a(s);
    }
}
