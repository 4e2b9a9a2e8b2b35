/*
 * Home device grid: a three-column RecyclerView whose adapter is refilled from
 * BaseApplication.devices on resume and on each online-status event. The listener is added when
 * the view is made and removed in onDestroy, where the adapter is also dropped.
 */
package com.braralor.meshlamp.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telink.util.Event;
import com.telink.util.EventListener;
import com.tuya.smart.common.BaseApplication;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.adapter.DeviceGridAdapter;

/**
 * 首页设备网格，每次在线状态变化时从 BaseApplication.devices 刷新。
 */
public class DeviceListFragment extends BaseFragment implements EventListener<String> {
    private DeviceGridAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.show_data);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mAdapter = new DeviceGridAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        BaseApplication.app.addEventListener("com.telink.bluetooth.light.EVENT_ONLINE_STATUS", this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also picks up changes made on other screens, such as a rename, when the user comes back.
        refresh();
    }

    @Override
    public void performed(Event<String> event) {
        refresh();
    }

    //事件可能来自其他线程，刷新放到主线程
    private void refresh() {
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A refresh posted just before onDestroy can run after mAdapter is set to null;
                // this check skips it then.
                if (mAdapter != null) {
                    mAdapter.refreshData(BaseApplication.devices);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.app.removeEventListener(this);
        // Marks the fragment as gone so that refreshes still pending do nothing.
        mAdapter = null;
    }
}
