/*
 * Shows a grid of group tiles where adapter position 0 is always a fixed all-devices tile and each
 * later position p shows mGroupList entry p - 1. The list is rebuilt from the static
 * ExLinearAdapter.mGroupArray by refreshData, and notifyData changes it one step at a time. At
 * most one tile has its more panel open, tracked by mCurrGroupPosition; tapping a more button
 * changes it and redraws the whole grid. Control actions first check the login state and the
 * connected device, then open ContentActivity or send MeshCommands. deleteGroup sends the delete
 * command, removes the group from the list and then from the shared map, and only then calls the
 * GroupRemoveListener.
 */
package com.braralor.meshlamp.ui.experience;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tuya.smart.common.BaseApplication;
import com.tuya.smart.common.GroupBean;
import com.tuya.smart.common.AssetUtils;
import com.tuya.smart.common.AppUtils;
import com.tuya.smart.common.MeshCommands;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.service.TelinkLightService;
import com.braralor.meshlamp.ui.activity.ContentActivity;
import com.braralor.meshlamp.ui.adapter.GridViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is a raw RecyclerView.Adapter, so onBindViewHolder casts each holder to the
 * GridViewHolder that onCreateViewHolder creates.
 */
public class ExGroupGridAdapter extends RecyclerView.Adapter {

    private Activity mContext;
    /**
     * Starts true, so the grid starts expanded; setAllGroup(false) shrinks getItemCount to the
     * single all-devices tile.
     */
    private boolean isShowAllGroup = true;
    /**
     * Called by deleteGroup only after the group has left both collections; when it is null,
     * deletion still goes ahead.
     */
    private GroupRemoveListener mGroupRemoveListener;
    //当前显示更多功能的设备分组
    private int mCurrGroupPosition = -1;
    //用来展示所有分组信息的列表
    protected List<GroupBean> mGroupList = new ArrayList<>();


    public ExGroupGridAdapter(Activity mContext) {
        this.mContext = mContext;
    }

    public void setGroupRemoveListener(GroupRemoveListener mGroupRemoveListener) {
        this.mGroupRemoveListener = mGroupRemoveListener;
    }

    /**
     * SparseArray.valueAt walks keys in ascending order, so list index i follows that order and is
     * shown at adapter position i + 1; null values are skipped, and a null map leaves the list and
     * the view unchanged.
     */
    public synchronized void refreshData() {
        if (ExLinearAdapter.mGroupArray == null) return;
        mGroupList.clear();
        for (int i = 0; i < ExLinearAdapter.mGroupArray.size(); i++) {
            GroupBean group = ExLinearAdapter.mGroupArray.valueAt(i);
            if (group != null) {
                mGroupList.add(group);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.view_group_details_item, parent, false);
        GridViewHolder holder = new GridViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        GridViewHolder mGridViewHolder;
        mGridViewHolder = (GridViewHolder) holder;
        // Set on every bind because holders are recycled, so a panel opened at one position would
        // otherwise show on whichever position reuses the holder.
        if (mCurrGroupPosition == position) {
            mGridViewHolder.mMoreContent.setVisibility(View.VISIBLE);
        } else {
            mGridViewHolder.mMoreContent.setVisibility(View.GONE);
        }

        // A tap on the open tile closes it (-1); a tap on another tile moves the marker there.
        // Example: open at 2, tap at 3 → marker 3, and the full notify hides tile 2's panel.
        mGridViewHolder.mOperationMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == mCurrGroupPosition) {
                    mCurrGroupPosition = -1;
                } else {
                    mCurrGroupPosition = position;
                }
                notifyDataSetChanged();
            }
        });

        // Position 0 exists even with no groups because getItemCount never returns less than 1; it
        // has no manage or delete button, so it cannot be removed.
        if (position == 0) {
            mGridViewHolder.mGroupImg.setImageResource(R.drawable.icon_all_light);
            mGridViewHolder.mGroupManage.setVisibility(View.GONE);
            mGridViewHolder.mGroupDelete.setVisibility(View.GONE);
            mGridViewHolder.mGroupCtrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is opened when TelinkLightService is not logged in and BaseApplication.connectedDevice is null;
                    // AppUtils.showToast(int) gets the offline_reminder string instead.
                    if (!TelinkLightService.Instance().isLogin() && BaseApplication.connectedDevice == null)
                        AppUtils.showToast(R.string.offline_reminder);
                    else {
                        Intent intent = new Intent(mContext, ContentActivity.class);
                        // The all-devices tile uses this same value for the mCurrMeshAddress extra
                        // and for setOnOff below.
                        intent.putExtra("mCurrMeshAddress", 0xffff);
                        intent.putExtra("name", mContext.getString(R.string.all_device));
                        intent.putExtra("page_type", false);
                        mContext.startActivity(intent);
                    }
                }
            });
            // A long press opens the same page as a tap; it returns false when offline so the
            // event is left unconsumed.
            mGridViewHolder.mOperationMore.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!TelinkLightService.Instance().isLogin() && BaseApplication.connectedDevice == null) {
                        AppUtils.showToast(R.string.offline_reminder);
                        return false;
                    } else {
                        Intent intent = new Intent(mContext, ContentActivity.class);
                        intent.putExtra("mCurrMeshAddress", 0xffff);
                        intent.putExtra("name", mContext.getString(R.string.all_device));
                        intent.putExtra("page_type", false);
                        mContext.startActivity(intent);
                        return true;
                    }
                }
            });
            mGridViewHolder.mGroupName.setText(mContext.getString(R.string.all_device));
            mGridViewHolder.mGroupOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TelinkLightService.Instance().isLogin() && BaseApplication.connectedDevice == null)
                        AppUtils.showToast(R.string.offline_reminder);
                    else MeshCommands.setOnOff(0xFFFF, true);
                }
            });
            mGridViewHolder.mGroupClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TelinkLightService.Instance().isLogin() && BaseApplication.connectedDevice == null)
                        AppUtils.showToast(R.string.offline_reminder);
                    else MeshCommands.setOnOff(0xFFFF, false);
                }
            });
        } else {
            // Subtracts one to skip the all-devices tile: adapter position 1 reads mGroupList
            // index 0.
            final GroupBean mGroup = mGroupList.get(position - 1);
            mGridViewHolder.mGroupManage.setVisibility(View.VISIBLE);
            mGridViewHolder.mGroupDelete.setVisibility(View.VISIBLE);
            // Offline, the toast is shown and false is returned; online, ContentActivity opens
            // with this group's field b and name and true is returned.
            mGridViewHolder.mOperationMore.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!TelinkLightService.Instance().isLogin() && BaseApplication.connectedDevice == null) {
                        AppUtils.showToast(R.string.offline_reminder);
                        return false;
                    } else {
                        Intent intent = new Intent(mContext, ContentActivity.class);
                        intent.putExtra("mCurrMeshAddress", mGroup.b);
                        intent.putExtra("name", mGroup.a);
                        intent.putExtra("page_type", false);
                        mContext.startActivity(intent);
                        return true;
                    }
                }
            });
            // The asset name is field e plus ".png"; a group made by ExLinearAdapter.addGroup has
            // e = 0 and loads "0.png".
            mGridViewHolder.mGroupImg.setImageBitmap(AssetUtils.getBitmap(mContext, mGroup.e + ".png"));
            mGridViewHolder.mGroupManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Managing a group only shows the login_remind toast.
                    AppUtils.showToast(mContext.getString(R.string.login_remind));
                }
            });
            mGridViewHolder.mGroupDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the marker if this tile's panel was open, so the panel does not
                    // reappear on the group that shifts into this position after removal.
                    if (position == mCurrGroupPosition) {
                        mCurrGroupPosition = -1;
                    }
                    // Field b is the key deleteGroup uses to look the group up in
                    // ExLinearAdapter.mGroupArray.
                    deleteGroup(mGroup.b);
                }
            });
            mGridViewHolder.mGroupCtrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TelinkLightService.Instance().isLogin() && BaseApplication.connectedDevice == null)
                        AppUtils.showToast(R.string.offline_reminder);
                    else {
                        Intent intent = new Intent(mContext, ContentActivity.class);
                        intent.putExtra("mCurrMeshAddress", mGroup.b);
                        intent.putExtra("name", mGroup.a);
                        intent.putExtra("page_type", false);
                        mContext.startActivity(intent);
                    }
                }
            });
            mGridViewHolder.mGroupName.setText(mGroup.a);
            mGridViewHolder.mGroupOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            mGridViewHolder.mGroupClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * 首项为全部设备；分组收起或无分组时只显示首项
     */
    @Override
    public int getItemCount() {
        // Example: 3 groups while expanded → 4 items; collapsed, or with no groups → 1.
        return isShowAllGroup && !AppUtils.isEmpty(mGroupList) ? mGroupList.size() + 1 : 1;
    }

    /**
     * Uses a full notify because the item count can jump between 1 and the group count plus one.
     */
    public void setAllGroup(boolean bool) {
        isShowAllGroup = bool;
        notifyDataSetChanged();
    }

    /**
     * 分组更新方法
     *
     * @param info        分组信息
     * @param devPosition 需要刷新的列表位置
     * @param refreshType 1:添加分组 2:刷新某个分组信息 3:删除单个分组 4:刷新全部 5:刷新指定位置
     */
    public void notifyData(GroupBean info, int devPosition, int refreshType) {
        if (mGroupList == null) return;

        switch (refreshType) {
            case 1:
                mGroupList.add(info);
                // Example: with 2 groups already listed, the new one lands at index 2 and is
                // announced at adapter position 3. A collapsed grid still shows one item only.
                int index = mGroupList.indexOf(info);
                if (isShowAllGroup) notifyItemInserted(index + 1);
                break;
            case 2:
                // indexOf compares with equals and returns the first match; if info is absent it
                // returns -1, and position 0, the all-devices tile, is redrawn.
                index = mGroupList.indexOf(info);
                notifyItemChanged(index + 1);
                break;
            case 3:
                // Positions after the removed group shift down by one, so the whole grid is
                // redrawn rather than a single removal.
                mGroupList.remove(info);
                notifyDataSetChanged();
                break;
            case 4:
                notifyDataSetChanged();
                break;
            case 5:
                // devPosition is already an adapter position, so no offset is added.
                notifyItemChanged(devPosition);
                break;
        }

    }


    /**
     * ExLinearAdapter implements this as an anonymous class that updates its group count.
     */
    interface GroupRemoveListener {

        void onGroupRemoved();
    }

    /**
     * 删除分组方法
     */
    private void deleteGroup(int meshAddress) {
        // A key missing from the map makes this a no-op. The group leaves mGroupList before the
        // map, and the listener runs last so that showGroupNum reads the reduced
        // mGroupArray.size().
        GroupBean groupBean = ExLinearAdapter.mGroupArray.get(meshAddress);
        if (groupBean != null) {
            MeshCommands.deleteGroup(meshAddress);
            notifyData(groupBean, -1, 3);
            ExLinearAdapter.mGroupArray.delete(meshAddress);
            if (mGroupRemoveListener != null) {
                mGroupRemoveListener.onGroupRemoved();
            }
        }
    }
}
