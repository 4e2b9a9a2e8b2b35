/*
 * Network chooser. It shows the saved mesh name and lets the user type a new one. On confirm it
 * saves the name and restarts the login through MeshLampApplication.doInit.
 */
package com.braralor.meshlamp.ui.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tuya.smart.common.MeshName;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.application.MeshLampApplication;
import com.braralor.meshlamp.service.TelinkLightService;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

/**
 * 选择网络：保存新的 mesh 网络名称并重新登录。
 */
public class ChoseNetworkFragment extends BaseFragment {
    private TextView mTvCurrentNetwork;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateTitlePage(inflater, container, R.layout.fragment_chose_network, getString(R.string.setting_network));
        mTvCurrentNetwork = (TextView) view.findViewById(R.id.tv_current_network);
        showCurrentNetwork();
        final EditText etName = (EditText) view.findViewById(R.id.et_network_name);
        etName.setText(MeshName.get());
        view.findViewById(R.id.btn_confirm_network).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                // Empty input, or the name already saved, does nothing, so repeated taps do not
                // start a new login.
                if (name.isEmpty() || name.equals(MeshName.get())) return;
                // Must come before doInit, which reads the network name from MeshName.
                MeshName.save(name);
                // Puts the light service into idle mode before the new login starts.
                TelinkLightService.Instance().idleMode(true);
                ((MeshLampApplication) getActivity().getApplication()).doInit();
                // Re-reads MeshName, so the label shows the name just saved.
                showCurrentNetwork();
                showToast(R.string.network_changed);
            }
        });
        return view;
    }

    private void showCurrentNetwork() {
        mTvCurrentNetwork.setText(getString(R.string.current_network) + MeshName.get());
    }
}
