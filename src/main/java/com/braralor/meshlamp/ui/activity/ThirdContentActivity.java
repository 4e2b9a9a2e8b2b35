/*
 * Shows one fragment, chosen by the integer intent extra "page_type", inside the
 * activity_third_content container. onCreate reads the extra and then calls setFragment, which
 * builds the fragment and commits a replace transaction. The activity registers itself with
 * BaseApplication under its simple class name on create and removes that entry on destroy.
 * Activity results go to the fragment it is showing.
 */
package com.braralor.meshlamp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.tuya.smart.common.BaseApplication;
import com.tuya.smart.common.StatusBarUtils;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.BaseFragment;
import com.braralor.meshlamp.ui.fragment.devicedetails.MeshNetWorkDeviceFragment;
import com.braralor.meshlamp.ui.fragment.devicedetails.SwitchFragment;
import com.braralor.meshlamp.ui.fragment.setting.AboutUsFragment;
import com.braralor.meshlamp.ui.fragment.setting.ChoseNetworkFragment;
import com.braralor.meshlamp.ui.fragment.setting.PersonalAccountFragment;
import com.braralor.meshlamp.ui.fragment.setting.SetLanguageFragment;
import com.braralor.meshlamp.ui.fragment.setting.VoiceFragment;

public class ThirdContentActivity extends BaseActivity {

    /**
     * Stays 0 when the launching intent has no "page_type" extra, and 0 selects
     * SetLanguageFragment.
     */
    private int mPageType;
    /**
     * Set once by setFragment and read later by onActivityResult, so results go to the fragment
     * chosen at creation.
     */
    private BaseFragment mCurrFragment;
    private FragmentTransaction mFragmentTransaction;

    //page type
    public static final int SWITCH = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_content);
        // Colours the status bar with main_item_content_color before any fragment is attached.
        StatusBarUtils.setColor(this, getApplicationContext().getResources().getColor(R.color.main_item_content_color));
        BaseApplication.addActivity(this, ThirdContentActivity.class.getSimpleName());
        // DeviceGridAdapter launches this activity with 4 for MeshNetWorkDeviceFragment and with
        // SWITCH (6) for SwitchFragment.
        mPageType = getIntent().getIntExtra("page_type", 0);
        setFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setFragment() {
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Only values 0 through 6 match a case; each case creates a new fragment instance on every
        // call.
        switch (mPageType) {
            case 0:
                mCurrFragment = new SetLanguageFragment();
                break;
            case 1:
                mCurrFragment = new ChoseNetworkFragment();
                break;
            case 2:
                mCurrFragment = new AboutUsFragment();
                break;
            case 3:
                mCurrFragment = new VoiceFragment();
                break;
            case 4:
                mCurrFragment = new MeshNetWorkDeviceFragment();
                break;
            case 5:
                mCurrFragment = new PersonalAccountFragment();
                break;
            case SWITCH:
                mCurrFragment = new SwitchFragment();
                break;
        }
        // replace removes whatever fragment the container already holds before adding the new one.
        mFragmentTransaction.replace(R.id.activity_third_content, mCurrFragment);
        mFragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the same name that was passed to BaseApplication.addActivity in onCreate.
        BaseApplication.removeActivity(ThirdContentActivity.class.getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result straight to the fragment that setFragment attached, so that fragment
        // can handle it.
        mCurrFragment.onActivityResult(requestCode, resultCode, data);
    }
}
