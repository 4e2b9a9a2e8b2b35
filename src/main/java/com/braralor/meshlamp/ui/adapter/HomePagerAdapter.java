/*
 * Pager adapter that serves fragments straight from a list given by the caller.
 */
package com.braralor.meshlamp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.braralor.meshlamp.ui.fragment.BaseFragment;

import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> mFragmentList;

    public HomePagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm);
        // The caller's list itself is kept, not a copy, so getCount follows later changes to it.
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
