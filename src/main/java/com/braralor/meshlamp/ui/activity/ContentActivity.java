/*
 * Brightness page for one mesh address. It reads the address, title and starting brightness from
 * the launching intent and shows them in a label and a seek bar. It sends one command each time
 * the user lets go of the bar. It registers with BaseApplication under its simple class name and
 * removes the same key on destroy.
 */
package com.braralor.meshlamp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tuya.smart.common.BaseApplication;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.StatusBarUtils;
import com.tuya.smart.common.MeshCommands;
import com.braralor.meshlamp.R;

/**
 * 设备或分组的亮度调节页，地址来自 mCurrMeshAddress，松手时发送 0xD2。
 */
public class ContentActivity extends BaseActivity {
    private int mMeshAddress;
    private TextView mTvBrightness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        StatusBarUtils.setColor(this, getApplicationContext().getResources().getColor(R.color.main_item_content_color));
        BaseApplication.addActivity(this, ContentActivity.class.getSimpleName());
        // The address is read once here and used by every later send.
        mMeshAddress = getIntent().getIntExtra("mCurrMeshAddress", 0xFFFF);
        String name = getIntent().getStringExtra("name");
        MeshDevice device = BaseApplication.devices.get(mMeshAddress);
        // An explicit name extra wins over the stored device name, and the string resource is the
        // last fallback.
        if (name == null && device != null) {
            name = device.name;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(name != null ? name : getString(R.string.content_title));
        int brightness = getIntent().getIntExtra("brightness", 100);
        mTvBrightness = (TextView) findViewById(R.id.tv_brightness);
        showBrightness(brightness);
        SeekBar brightnessBar = (SeekBar) findViewById(R.id.sb_brightness);
        brightnessBar.setProgress(brightness);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Nothing is sent while dragging, so both the label and the lamp change only on
            // release.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Progress is narrowed to one byte: progress 40 is sent as the single byte 0x28,
                // and the label then reads 40%.
                MeshCommands.send(mMeshAddress, (byte) 0xD2, new byte[]{(byte) progress});
                showBrightness(progress);
            }
        });
        findViewById(R.id.ll_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showBrightness(int brightness) {
        mTvBrightness.setText("亮度 " + brightness + "%");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same key as addActivity in onCreate.
        BaseApplication.removeActivity(ContentActivity.class.getSimpleName());
    }
}
