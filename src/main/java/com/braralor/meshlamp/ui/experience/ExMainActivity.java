/*
 * Hosts a one-page ViewPager whose only page is an ExDeviceListFragment, and fills that page with
 * three MeshDevice entries built locally under the mesh addresses -1, -2 and -3 rather than
 * devices read from a mesh. onCreate builds the views, the pager and the fragment, and registers
 * two broadcast receivers. onStart may ask once to enable Bluetooth, rebuilds the entries into
 * mDeviceArray and passes that array to the fragment. When Bluetooth turns on, the Bluetooth
 * receiver also puts TelinkLightService into idle mode. onDestroy releases both receivers and the
 * BaseApplication activity entry.
 */
package com.braralor.meshlamp.ui.experience;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telink.bluetooth.LeBluetooth;
import com.telink.bluetooth.light.ConnectionStatus;
import com.tuya.smart.common.BaseApplication;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.StatusBarUtils;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.application.MeshLampApplication;
import com.braralor.meshlamp.service.TelinkLightService;
import com.braralor.meshlamp.ui.activity.BaseActivity;
import com.braralor.meshlamp.ui.adapter.HomePagerAdapter;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

import java.util.LinkedList;
import java.util.List;

public class ExMainActivity extends BaseActivity {

    private static final String TAG = ExMainActivity.class.getSimpleName();
    /**
     * Cast from getApplication in onCreate; onRestart uses it to call doInit.
     */
    MeshLampApplication mMeshLampApplication;
    private ViewPager mFragViewPage;
    private List<BaseFragment> mFragmentList;
    private RelativeLayout mRlTopTitle;
    private ExDeviceListFragment mDeviceListFragment;
    private HomePagerAdapter mAdapter;
    /**
     * Keyed by meshAddress; getExperienceData fills it and the fragment receives it on every
     * onStart.
     */
    private SparseArray<MeshDevice> mDeviceArray;
    private TextView mTitle;
    private ImageView mSetting;
    private LinearLayout mLlBackView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMeshLampApplication = (MeshLampApplication) getApplication();
        StatusBarUtils.setColor(this, getApplicationContext().getResources().getColor(R.color.main_item_content_color));
        mFragmentList = new LinkedList<>();
        mFragViewPage = (ViewPager) findViewById(R.id.main_viewpager);
        mRlTopTitle = (RelativeLayout) findViewById(R.id.rl_main_top_title);
        mLlBackView = (LinearLayout) findViewById(R.id.ll_back_view);
        mSetting = (ImageView) findViewById(R.id.enter_setting);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("虚拟体验");
        mSetting.setVisibility(View.GONE);
        mLlBackView.setVisibility(View.VISIBLE);
        // Creates mDeviceListFragment, so it must run before the title click listener or onStart
        // can use that field.
        setCurrPage();
        mLlBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both receivers registered here are unregistered in onDestroy; unregistering a receiver
        // that was never registered throws, so the registrations and unregistrations must stay
        // paired.
        registerReceiver();
        registerWifiReceiver();
        // Paired with BaseApplication.removeActivity on the same class name in onDestroy.
        BaseApplication.addActivity(this, ExMainActivity.class.getSimpleName());
        mDeviceArray = new SparseArray<>();
        mRlTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the top title bar scrolls the device list back to its first item.
                mDeviceListFragment.scrollToTop();
            }
        });
    }


    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mWifiReceiver, filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra yields 0, which matches neither STATE_OFF nor STATE_ON, so no
                // toast is shown.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        showToast(getString(R.string.ble_close));
                        break;
                    case BluetoothAdapter.STATE_ON:
                        showToast(getString(R.string.ble_open));

                        // Only the ON transition touches the light service; the OFF case just
                        // shows a toast.
                        TelinkLightService.Instance().idleMode(true);
                        break;
                }
            }
        }
    };
    private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLING:
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    break;
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Priority only affects the order in which ordered broadcasts are delivered to receivers.
        filter.setPriority(999);
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Init runs again only when the light service is not logged in and BaseApplication holds
        // no network; if either condition fails, the restart keeps the current state.
        if (!TelinkLightService.Instance().isLogin() &&
                BaseApplication.getInstance().getNetwork() == null) {
            mMeshLampApplication.doInit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // BaseApplication.bluetoothPromptShown is set after the first enable prompt, so later starts do not ask again while it
        // stays true.
        if (!BaseApplication.bluetoothPromptShown) {
            // A null adapter is treated like a disabled one, so devices without Bluetooth also get
            // the enable request.
            BluetoothAdapter mBluetoothAdapter = LeBluetooth.a().b(this);
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                //蓝牙未开启
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The flag is set right after the request is launched, whether or not the user
                // then agrees to enable Bluetooth.
                startActivityForResult(enableBtIntent, 1);
                BaseApplication.bluetoothPromptShown = true;
            }
        }
        // Runs on every onStart, so the three entries are rebuilt each time the activity becomes
        // visible.
        getExperienceData();
        mDeviceListFragment.refreshGroup();
        // The fragment gets the array 10 ms later through the shared main handler, after
        // refreshGroup and after onStart has returned.
        BaseApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDeviceListFragment.notifyDataSetChanged(mDeviceArray);
            }
        }, 10);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setCurrPage() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        mDeviceListFragment = new ExDeviceListFragment();
        mFragmentList.add(mDeviceListFragment);
        mAdapter = new HomePagerAdapter(fragmentManager, mFragmentList);
        mFragViewPage.setAdapter(mAdapter);
        // Passing false jumps to the first and only page without a scroll animation.
        mFragViewPage.setCurrentItem(0, false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.removeActivity(ExMainActivity.class.getSimpleName());
        unregisterReceiver(mReceiver);
        unregisterReceiver(mWifiReceiver);
    }

    private void getExperienceData() {

        MeshDevice mAbulbLamp = new MeshDevice();
        mAbulbLamp.name = getString(R.string.light_a_bulb);
        mAbulbLamp.iconRes = R.drawable.icon_device_a_bulb_light_on;
        // Each entry gets its own negative address (-1, -2, -3), so the three never share a
        // SparseArray key.
        mAbulbLamp.meshAddress = -1;
        mAbulbLamp.status = ConnectionStatus.ON;

        MeshDevice mVlzLight = new MeshDevice();
        mVlzLight.name = getString(R.string.light_vlz_b);
        mVlzLight.iconRes = R.drawable.icon_device_ceiling_light_on;
        mVlzLight.meshAddress = -2;
        mVlzLight.status = ConnectionStatus.ON;

        MeshDevice mFloorLamp = new MeshDevice();
        mFloorLamp.name = getString(R.string.light_floor_lamp);
        mFloorLamp.iconRes = R.drawable.icon_device_table_lamp_on;
        mFloorLamp.meshAddress = -3;
        mFloorLamp.status = ConnectionStatus.ON;

        // The first time, the keys arrive in ascending order (-3, -2, -1), so append adds each one
        // at the end. On later onStart calls the keys already exist, so append falls back to put
        // and replaces each entry. The array therefore stays at three items.
        mDeviceArray.append(mFloorLamp.meshAddress, mFloorLamp);
        mDeviceArray.append(mVlzLight.meshAddress, mVlzLight);
        mDeviceArray.append(mAbulbLamp.meshAddress, mAbulbLamp);
    }
}
