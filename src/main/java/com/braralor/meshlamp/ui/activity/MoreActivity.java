package com.braralor.meshlamp.ui.activity;

import android.os.Bundle;

import com.tuya.smart.common.qs;
import com.tuya.smart.common.rr;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.morefunction.ControlAlarmFragment;

/**
 * 定时页（page_type 7）：承载 ControlAlarmFragment。
 */
public class MoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_content);
        rr.a(this, getApplicationContext().getResources().getColor(R.color.main_item_content_color));
        qs.a(this, MoreActivity.class.getSimpleName());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_third_content, new ControlAlarmFragment()).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        qs.a(MoreActivity.class.getSimpleName());
    }
}
