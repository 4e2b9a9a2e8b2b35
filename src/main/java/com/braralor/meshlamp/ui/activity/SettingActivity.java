package com.braralor.meshlamp.ui.activity;

import android.os.Bundle;

import com.tuya.smart.common.qs;
import com.tuya.smart.common.rr;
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
        rr.a(this, getApplicationContext().getResources().getColor(R.color.main_item_content_color));
        qs.a(this, SettingActivity.class.getSimpleName());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_third_content, new ControlTimeEditFragment()).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        qs.a(SettingActivity.class.getSimpleName());
    }
}
