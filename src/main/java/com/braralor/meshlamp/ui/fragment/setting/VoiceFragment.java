/*
 * Voice control page. It maps each known device name to its mesh address for
 * VoiceControlDispatcher and starts the speech recognizer on a button press. Each recognition
 * result is both dispatched and shown. The listener field is set up when the fragment is
 * constructed, so it exists before the button can be pressed.
 */
package com.braralor.meshlamp.ui.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;
import com.tuya.smart.common.TextNormalizer;
import com.tuya.smart.common.VoiceControlDispatcher;
import com.tuya.smart.common.BaseApplication;
import com.tuya.smart.common.MeshDevice;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音控制：把设备名称交给 VoiceControlDispatcher，识别结果逐条分发并显示。
 */
public class VoiceFragment extends BaseFragment {
    private SpeechRecognizer mRecognizer;
    private TextView mTvResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateTitlePage(inflater, container, R.layout.fragment_voice, getString(R.string.setting_voice));
        mTvResult = (TextView) view.findViewById(R.id.tv_voice_result);
        // Built once per view creation, so devices added or renamed later are missing from the map
        // until the view is made again; devices without a name are left out.
        Map<String, Integer> meshAddressMap = new HashMap<>();
        for (int i = 0; i < BaseApplication.devices.size(); i++) {
            MeshDevice device = BaseApplication.devices.valueAt(i);
            if (device != null && device.name != null) {
                // When two devices share a name, only the later one in index order stays in the
                // map.
                meshAddressMap.put(device.name, device.meshAddress);
            }
        }
        VoiceControlDispatcher.setMeshAddressMap(meshAddressMap);
        mRecognizer = SpeechRecognizer.createRecognizer(getActivity());
        view.findViewById(R.id.btn_start_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecognizer.startListening(mRecognizerListener);
            }
        });
        return view;
    }

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onResult(final RecognizerResult result, boolean isLast) {
            // Dispatch runs directly in the callback, while the text view update is posted to the
            // main handler.
            VoiceControlDispatcher.dispatchResult(result);
            BaseApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTvResult.setText(TextNormalizer.parseText(result.getResultString()));
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a listening session that may still be running when the fragment goes away.
        mRecognizer.stopListening();
    }
}
