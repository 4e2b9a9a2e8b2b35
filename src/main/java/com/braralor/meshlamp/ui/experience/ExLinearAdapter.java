/*
 * Shows a two-section list whose titles come from mLineaItemList: section 0 holds the group grid
 * (ExGroupGridAdapter) and section 1 holds a three-column device grid (ExDeviceGridAdapter). It
 * owns the static mGroupArray, which the group adapter reads and changes. Both child adapters are
 * created on the first bind of their section and reused after that. Binding also captures each
 * section's count TextView, which showGroupNum and the refreshData methods write to later.
 * addGroup puts new groups straight into mGroupArray and then, through
 * BaseApplication.mainHandler, tells the group grid.
 */
package com.braralor.meshlamp.ui.experience;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tuya.smart.common.BaseApplication;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.GroupBean;
import com.tuya.smart.common.AppUtils;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.views.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ExLinearAdapter extends RecyclerView.Adapter {

    private static final String TAG = ExLinearAdapter.class.getSimpleName();
    private String groupName = "";
    private int groupMeshAddress = 0;

    /**
     * Static, so every ExLinearAdapter and ExGroupGridAdapter shares one group map; addGroup and
     * ExGroupGridAdapter.deleteGroup use field b as its key.
     */
    public static SparseArray<GroupBean> mGroupArray = new SparseArray<>();
    /**
     * Set by refreshData(SparseArray) or created empty by refreshData(MeshDevice, int); it stays
     * null until one of them runs.
     */
    private SparseArray<MeshDevice> mDevSparseArray;
    private Activity mContext;
    private List<String> mLineaItemList;
    private ExGroupGridAdapter mGroupGridAdapter;
    private ExDeviceGridAdapter mDeviceGridAdapter;

    private DividerGridItemDecoration mDividerGridItemDecoration;
    /**
     * Captured when sections 0 and 1 are bound; until then showGroupNum and refreshData have no
     * view to write to.
     */
    private TextView mGroupNum, mDevNum;

    public ExLinearAdapter(List<String> mDataList, Activity pContext) {
        mLineaItemList = mDataList;
        mContext = pContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.view_linear_item, parent, false);
        LinearItemViewHolder holder = new LinearItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only positions 0 and 1 are set up; any other position keeps the layout as inflated.
        String name = mLineaItemList.get(position);

        switch (position) {

            case 0:
                ((LinearItemViewHolder) holder).mTvItemTile.setText(name);
                ((LinearItemViewHolder) holder).mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                // Made once and reused, so the open panel, collapse state and group list survive
                // rebinding.
                if (mGroupGridAdapter == null)
                    mGroupGridAdapter = new ExGroupGridAdapter(mContext);

                ((LinearItemViewHolder) holder).mMoreArrow.setVisibility(View.VISIBLE);
                ((LinearItemViewHolder) holder).mAddGroup.setVisibility(View.VISIBLE);
                ((LinearItemViewHolder) holder).mReminderText.setVisibility(View.GONE);
                // One divider, moved to whichever holder shows section 0, so rebinding does not
                // stack another decoration on each bind.
                if (mDividerGridItemDecoration == null) {
                    mDividerGridItemDecoration = new DividerGridItemDecoration(mContext, (int) AppUtils.dpToPx(5.0), 0, false);
                }
                ((LinearItemViewHolder) holder).mRecyclerView.removeItemDecoration(mDividerGridItemDecoration);
                ((LinearItemViewHolder) holder).mRecyclerView.addItemDecoration(mDividerGridItemDecoration);/*分组分割线*/

                // Captured before showGroupNum, which writes to it.
                mGroupNum = ((LinearItemViewHolder) holder).mShowDeviceNum;
                showGroupNum();

                ((LinearItemViewHolder) holder).mRecyclerView.setAdapter(mGroupGridAdapter);

                // Pulls the current mGroupArray into the grid each time section 0 is bound.
                if (mGroupGridAdapter != null)
                    mGroupGridAdapter.refreshData();

                // The group adapter holds only one listener, so each bind replaces the previous
                // one.
                mGroupGridAdapter.setGroupRemoveListener(new ExGroupGridAdapter.GroupRemoveListener() {
                    @Override
                    public void onGroupRemoved() {
                        showGroupNum();
                    }
                });
                ((LinearItemViewHolder) holder).mAddGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //添加分组的处理事件
                        addGroup();
                        // isExtend true means collapsed (see the arrow listener), so after adding,
                        // a collapsed grid is expanded to show the new group.
                        if (((LinearItemViewHolder) holder).isExtend)
                            ((LinearItemViewHolder) holder).mMoreArrow.performClick();
                    }
                });
                //展开箭头点击监听
                ((LinearItemViewHolder) holder).mMoreArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isExtend starts false while the grid is expanded; the first tap
                        // collapses it (rotation 0, setAllGroup(false)) and sets isExtend true,
                        // and the next tap expands it with rotation 180.
                        if (((LinearItemViewHolder) holder).isExtend) {
                            v.setRotation(180);
                            if (mGroupGridAdapter != null)
                                mGroupGridAdapter.setAllGroup(true);
                        } else {
                            v.setRotation(0);
                            if (mGroupGridAdapter != null)
                                mGroupGridAdapter.setAllGroup(false);
                        }
                        ((LinearItemViewHolder) holder).isExtend = !((LinearItemViewHolder) holder).isExtend;
                    }
                });
                break;

            case 1:
                ((LinearItemViewHolder) holder).mTvItemTile.setText(name);
                ((LinearItemViewHolder) holder).mMoreArrow.setVisibility(View.GONE);
                ((LinearItemViewHolder) holder).mAddGroup.setVisibility(View.GONE);
                ((LinearItemViewHolder) holder).mReminderText.setVisibility(View.VISIBLE);
                ((LinearItemViewHolder) holder).mRecyclerView.removeItemDecoration(mDividerGridItemDecoration);

                //设备数量显示
                mDevNum = ((LinearItemViewHolder) holder).mShowDeviceNum;
                // The count reads "— n" and is hidden when n is 0.
                if (mDevSparseArray != null) {
                    ((LinearItemViewHolder) holder).mShowDeviceNum.setText("— " + mDevSparseArray.size());
                    ((LinearItemViewHolder) holder).mShowDeviceNum.setVisibility(mDevSparseArray.size() == 0 ? View.GONE : View.VISIBLE);
                }

                ((LinearItemViewHolder) holder).mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                ((LinearItemViewHolder) holder).mRecyclerView.getItemAnimator().setAddDuration(0);
                ((LinearItemViewHolder) holder).mRecyclerView.getItemAnimator().setChangeDuration(0);
                ((LinearItemViewHolder) holder).mRecyclerView.getItemAnimator().setMoveDuration(0);
                ((LinearItemViewHolder) holder).mRecyclerView.getItemAnimator().setRemoveDuration(0);
                ((SimpleItemAnimator) ((LinearItemViewHolder) holder).mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

                // Created only on this bind; both refreshData methods return early until it
                // exists.
                if (mDeviceGridAdapter == null)
                    mDeviceGridAdapter = new ExDeviceGridAdapter(mContext);

                ((LinearItemViewHolder) holder).mRecyclerView.setAdapter(mDeviceGridAdapter);
                break;

        }
    }

    /**
     * Relies on section 0 having been bound, which sets mGroupNum.
     */
    private void showGroupNum() {
        if (mGroupArray != null) {
            mGroupNum.setText("— " + mGroupArray.size());
            mGroupNum.setVisibility(mGroupArray.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 添加分组功能函数
     */
    private void addGroup() {
        // The name uses the current count plus one, e.g. 2 groups → suffix 3; it is built before
        // the limit check.
        groupName = mContext.getString(R.string.single_group) + (mGroupArray.size() + 1);
        // A group is refused only when the size is above 200, so adding at size 200 still
        // succeeds.
        if (mGroupArray.size() > 200) {
            AppUtils.showToast("sorry, your groups number too much!!!");
        } else {
            final GroupBean addGroup = new GroupBean();
            // Starts at -65535 plus the count and steps past keys in use. Example: keys -65535 and
            // -65534 exist and -65535 is deleted; size 1 gives -65534, which is taken, so -65533
            // is used.
            int meshAddress = -65535 + mGroupArray.size();
            //删除分组后数量会减少,跳过已被占用的地址
            while (mGroupArray.get(meshAddress) != null) {
                meshAddress++;
            }
            addGroup.b = meshAddress;
            addGroup.a = groupName;
            /*默认图标为0*/
            addGroup.e = 0;
            addGroup.c = new SparseArray<>();
            addGroup.d = new ArrayList<>();
            // The map is updated right away, while the grid and count updates are deferred through
            // BaseApplication.mainHandler.
            mGroupArray.put(addGroup.b, addGroup);
            BaseApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mGroupGridAdapter != null) {
                        mGroupGridAdapter.notifyData(addGroup, -1, 1);
                    }
                    showGroupNum();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return AppUtils.isEmpty(mLineaItemList) ? 0 : mLineaItemList.size();
    }

    //设备数据变动时,更新设备列表及设备个数
    public void refreshData(SparseArray<MeshDevice> array) {
        // Both guards stop here before the map is stored, so an array given before section 1 is
        // bound is dropped.
        if (mDeviceGridAdapter == null || array == null)
            return;
        mDevSparseArray = array;
        mDeviceGridAdapter.refreshData(mDevSparseArray);

        mDevNum.setText("— " + mDevSparseArray.size());
        mDevNum.setVisibility(mDevSparseArray.size() == 0 ? View.GONE : View.VISIBLE);
    }

    public void refreshData(MeshDevice info, int type) {
        // Created before the guard, so the count can read 0 rather than dereference null.
        if (mDevSparseArray == null) {
            mDevSparseArray = new SparseArray<>();
        }

        if (mDeviceGridAdapter == null || info == null)
            return;

        // Only type 1 changes the local map, stored by info.meshAddress, so an equal key replaces the entry.
        // Other types are only forwarded.
        switch (type) {
            case 1:
                mDevSparseArray.put(info.meshAddress, info);
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
        }

        // Every type is forwarded, including types that left the local map unchanged.
        mDeviceGridAdapter.refreshData(info, type);

        mDevNum.setText("— " + mDevSparseArray.size());
        mDevNum.setVisibility(mDevSparseArray.size() == 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * notifyDataSetChanged schedules a rebind of both sections, while refreshData rebuilds the
     * group list at once; nothing happens until section 0 has been bound.
     */
    public void refreshGroup() {


        if (mGroupGridAdapter != null) {
            this.notifyDataSetChanged();
            mGroupGridAdapter.refreshData();
        }

    }

    class LinearItemViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRecyclerView;
        private TextView mTvItemTile, mShowDeviceNum, mReminderText;
        private ImageView mMoreArrow;
        private View mAddGroup;

        /**
         * Kept per holder: true means the group grid is collapsed, and a fresh holder bound to
         * section 0 starts at false.
         */
        private boolean isExtend = false;

        LinearItemViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.specific_data_recyclerView);
            mMoreArrow = (ImageView) itemView.findViewById(R.id.iv_more_room);
            mAddGroup = itemView.findViewById(R.id.main_item_add_group);
            mTvItemTile = (TextView) itemView.findViewById(R.id.tv_main_item_title);
            mShowDeviceNum = (TextView) itemView.findViewById(R.id.tv_current_num);
            mReminderText = (TextView) itemView.findViewById(R.id.item_reminder_text);
        }


    }


}
