/*
 * Gateway page that shows a titled placeholder layout for the device at the host intent's mesh
 * address.
 */
package com.braralor.meshlamp.ui.fragment.devicedetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tuya.smart.common.BaseApplication;
import com.tuya.smart.common.MeshDevice;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

//网关页面
public class MeshNetWorkDeviceFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MeshDevice device = BaseApplication.devices.get(getActivity().getIntent().getIntExtra("mCurrMeshAddress", 0));
        // For a device at address 5 named Lamp, the title is the gateway string, a space, then
        // Lamp; with no device it is only the gateway string.
        String title = getString(R.string.gateway_title) + (device != null ? " " + device.name : "");
        return inflateTitlePage(inflater, container, R.layout.fragment_page, title);
    }
}
