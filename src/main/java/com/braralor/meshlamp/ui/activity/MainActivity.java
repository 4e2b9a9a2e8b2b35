/*
 * Home screen that shows the device grid in a one-page ViewPager and opens a settings list from
 * the title bar. Each settings choice starts either ThirdContentActivity with a page_type extra or
 * the experience activity. Registers with BaseApplication under its simple class name while alive.
 */
package com.braralor.meshlamp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.tuya.smart.common.BaseApplication;
import com.tuya.smart.common.StatusBarUtils;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.adapter.HomePagerAdapter;
import com.braralor.meshlamp.ui.experience.ExMainActivity;
import com.braralor.meshlamp.ui.fragment.BaseFragment;
import com.braralor.meshlamp.ui.fragment.DeviceListFragment;

import java.util.LinkedList;
import java.util.List;

//首页：设备网格，右上角进入设置
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtils.setColor(this, getApplicationContext().getResources().getColor(R.color.main_item_content_color));
        BaseApplication.addActivity(this, MainActivity.class.getSimpleName());
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.home_title);
        // 设置按钮上的文字：虚拟体验借用同一布局，隐藏按钮时文字保持隐藏
        findViewById(R.id.tv_setting).setVisibility(View.VISIBLE);
        findViewById(R.id.enter_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingDialog();
            }
        });
        // The pager holds only a DeviceListFragment; HomePagerAdapter sizes itself from this list,
        // so adding pages means adding fragments here.
        List<BaseFragment> fragmentList = new LinkedList<>();
        fragmentList.add(new DeviceListFragment());
        ViewPager viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), fragmentList));
        // false skips the page-change animation on first show.
        viewPager.setCurrentItem(0, false);
    }

    /**
     * 设置列表：前五项依次打开 ThirdContentActivity 的 0、1、2、3、5 页，第六项打开虚拟体验。
     */
    private void showSettingDialog() {
        // Item labels come from setting_items, so their order must match the index mapping below.
        new AlertDialog.Builder(this).setItems(R.array.setting_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                // The sixth item carries no page_type extra.
                if (which == 5) {
                    intent = new Intent(MainActivity.this, ExMainActivity.class);
                } else {
                    intent = new Intent(MainActivity.this, ThirdContentActivity.class);
                    // Indexes 0 to 3 pass through unchanged and index 4 becomes 5, so page_type 4
                    // is never sent from this dialog.
                    intent.putExtra("page_type", which == 4 ? 5 : which);
                }
                startActivity(intent);
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the key added in onCreate.
        BaseApplication.removeActivity(MainActivity.class.getSimpleName());
    }
}
