/*
 * Account page: a placeholder layout under a title bar made by inflateTitlePage with the
 * setting_account string, whose back button closes the activity.
 */
package com.braralor.meshlamp.ui.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

//个人账户
public class PersonalAccountFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateTitlePage(inflater, container, R.layout.fragment_page, getString(R.string.setting_account));
    }
}
