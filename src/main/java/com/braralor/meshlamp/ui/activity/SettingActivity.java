/*
 * Shows one ControlTimeEditFragment in the activity_third_content container, and is listed with
 * BaseApplication under its simple class name while it exists.
 */
package com.braralor.meshlamp.ui.activity;

import android.os.Bundle;

import com.tuya.smart.common.BaseApplication;
import com.tuya.smart.common.StatusBarUtils;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.morefunction.ControlTimeEditFragment;

/**
 * 定时编辑页（page_type 3）：承载 ControlTimeEditFragment。
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_content);
        StatusBarUtils.setColor(this, getApplicationContext().getResources().getColor(R.color.main_item_content_color));
        BaseApplication.addActivity(this, SettingActivity.class.getSimpleName());
        // replace swaps out any fragment restored into the container on recreation, so only a
        // single editor is shown.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_third_content, new ControlTimeEditFragment()).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same key as addActivity.
        BaseApplication.removeActivity(SettingActivity.class.getSimpleName());
    }
}
