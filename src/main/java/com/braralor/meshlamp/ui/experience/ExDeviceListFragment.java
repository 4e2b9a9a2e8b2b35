/*
 * Shows the experience device list with an ExLinearAdapter seeded with BaseApplication's section
 * titles. A scroll listener stores the scroll state in mCurrState; full-list refreshes are dropped
 * unless the list is idle, while single-device changes are always posted. Both paths check
 * mLinearAdapter on the main thread, and onDestroy sets it to null, so runnables that run after
 * destruction do nothing.
 */
package com.braralor.meshlamp.ui.experience;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tuya.smart.common.BaseApplication;
import com.tuya.smart.common.MeshDevice;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

/**
 * Device list for the experience screen. Adapter updates are posted via BaseApplication.mainHandler instead of running on
 * the caller's thread.
 */
public class ExDeviceListFragment extends BaseFragment {
    /**
     * Starts at 0, which equals RecyclerView.SCROLL_STATE_IDLE, so refreshes are accepted before
     * any scrolling happens.
     */
    private int mCurrState;
    private ExLinearAdapter mLinearAdapter;
    private RecyclerView mShowRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_list, container, false);
            mShowRecyclerView = (RecyclerView) rootView.findViewById(R.id.show_data);
            //灯列表
            mShowRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mLinearAdapter = new ExLinearAdapter(BaseApplication.getInstance().getSectionTitles(), getActivity());
            mShowRecyclerView.setAdapter(mLinearAdapter);
            mShowRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    mCurrState = newState;
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //跟新设备列表
    public void notifyDataSetChanged(final SparseArray<MeshDevice> array) {
        // A refresh that arrives while the list is dragging or settling is discarded, not queued;
        // the next call made while idle brings the list up to date.
        if (mCurrState == RecyclerView.SCROLL_STATE_IDLE) {
            BaseApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Read when the runnable runs, not when it is posted, so a refresh posted just
                    // before onDestroy is ignored.
                    if (mLinearAdapter != null) {
                        mLinearAdapter.refreshData(array);
                    }
                }
            });
        }
    }

    //更新设备列表
    public synchronized void notifyDataSetChanged(final MeshDevice bean, final int type) {
        // Posted whatever the scroll state is, so single adds, updates and deletes are never
        // dropped.
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLinearAdapter != null) {
                    mLinearAdapter.refreshData(bean, type);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the two notifyDataSetChanged methods.
     */
    public void refreshGroup() {
        if (mLinearAdapter != null) {
            mLinearAdapter.refreshGroup();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLinearAdapter = null;
    }

    public void scrollToTop() {
        if (mShowRecyclerView != null) {
            // Animates back to the first row; before onCreateView the view is null and nothing
            // happens.
            mShowRecyclerView.smoothScrollToPosition(0);
        }
    }
}
