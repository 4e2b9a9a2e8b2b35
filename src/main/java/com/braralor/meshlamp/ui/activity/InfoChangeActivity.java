/*
 * Rename page. It loads the device for the intent's mesh address and shows its current name in an
 * edit box. On save it writes the trimmed name both to the shared device object and to the local
 * store. It registers with BaseApplication under its simple class name for its lifetime.
 */
package com.braralor.meshlamp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tuya.smart.common.BaseApplication;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.StatusBarUtils;
import com.braralor.meshlamp.R;

/**
 * 修改设备名称（page_type 2），保存到本地存储。
 */
public class InfoChangeActivity extends BaseActivity {
    private int mMeshAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_change);
        StatusBarUtils.setColor(this, getApplicationContext().getResources().getColor(R.color.main_item_content_color));
        BaseApplication.addActivity(this, InfoChangeActivity.class.getSimpleName());
        mMeshAddress = getIntent().getIntExtra("mCurrMeshAddress", 0);
        // This is the same object that BaseApplication.devices holds, so other screens see the new
        // name on their next refresh.
        final MeshDevice device = BaseApplication.devices.get(mMeshAddress);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.rename_title);
        final EditText etName = (EditText) findViewById(R.id.et_device_name);
        etName.setText(device.name);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                // Blank or whitespace-only input leaves the page open and saves nothing; "  Desk "
                // is saved as "Desk".
                if (name.isEmpty()) return;
                device.name = name;
                // Keyed by the decimal address, matching the key MeshLampApplication reads names
                // from when it first creates a device.
                BaseApplication.getLocalStore().saveDeviceName(name, Integer.toString(mMeshAddress));
                finish();
            }
        });
        findViewById(R.id.ll_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.removeActivity(InfoChangeActivity.class.getSimpleName());
    }
}
