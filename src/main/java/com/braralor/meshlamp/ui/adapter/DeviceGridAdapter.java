/*
 * Binds a list of MeshDevice entries to grid cells and turns each cell's gestures into mesh
 * commands or screen changes. A tap toggles the device on or off through MeshCommands, and a flash
 * gesture starts a blink that is stopped 300 ms later. Long press and open-details start
 * ThirdContentActivity or ContentActivity, chosen by appearanceId, connection status and MeshName.
 * refreshData(SparseArray) replaces the whole list, refreshData(MeshDevice, int) applies a single
 * add, update or delete with item-level notifications, and clearCurrData empties the list. Each
 * bind copies status, address, brightness and appearanceId into its listeners, so they see a
 * change only after the row is bound again.
 */
package com.braralor.meshlamp.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telink.bluetooth.light.ConnectionStatus;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.MeshName;
import com.tuya.smart.common.BackgroundExecutor;
import com.tuya.smart.common.AppUtils;
import com.tuya.smart.common.MeshCommands;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.service.TelinkLightService;
import com.braralor.meshlamp.ui.activity.ContentActivity;
import com.braralor.meshlamp.ui.activity.ThirdContentActivity;
import com.braralor.meshlamp.views.CustomClickImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//设备的网格适配器
public class DeviceGridAdapter extends RecyclerView.Adapter {
    /**
     * Used as the context for every Intent and startActivity call made from the cell listeners.
     */
    private Activity mContext;
    /**
     * List order is display order; the notifyItem calls below report indexes into this list.
     */
    private List<MeshDevice> mDeviceList;
    private static final String TAG = DeviceGridAdapter.class.getSimpleName();

    /**
     * Actions for refreshData(MeshDevice, int). Any other value leaves both the list and the view
     * unchanged.
     */
    public static final int ADD_DEV = 1;
    public static final int UPDATE_DEV = 2;
    public static final int DEL_DEV = 3;

    /**
     * Starts with an empty list, so getItemCount returns 0 until one of the refreshData methods
     * fills it.
     */
    public DeviceGridAdapter(Activity context) {//上下文
        mContext = context;
        mDeviceList = new ArrayList<>();
    }

    @Override//创建holder
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        viewHolder = new DeviceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_device_details_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;//自定义holder

        // A null entry skips all binding, so a recycled holder keeps the icon, name and listeners
        // from its previous device.
        final MeshDevice deviceBean = mDeviceList.get(position);//获取设备
        if (deviceBean != null) {
            // These finals are copies taken at bind time; the listeners below act on them, not on
            // later changes to deviceBean.
            final ConnectionStatus mCurrentStatus = deviceBean.status;//当前连接状态
            final int meshAddress = deviceBean.meshAddress;//设备地址
            final int brightness = deviceBean.brightness;//亮度
            final int devType = deviceBean.appearanceId;//设备类型
            deviceViewHolder.mDeviceIcon.setImageResource(deviceBean.iconRes);//设置图标
            deviceViewHolder.mClickArea.setOnLongClickListener(new View.OnLongClickListener() {//长按进入设置
                @Override
                public boolean onLongClick(View v) {//长按事件
                    // appearanceId 49408 takes the mesh-device page path; 49408 >> 8 is 193, so it
                    // never matches the 195 or 196 checks in onOpenDetails.
                    if (devType == 49408) {
                        // When MeshName.get() equals "MeshLamp", the mesh device page stays closed and the
                        // login reminder is shown instead.
                        if (MeshName.get().equals("MeshLamp")) {
                            AppUtils.showToast(R.string.login_reminder);
                        } else {
                            // page_type 4 makes ThirdContentActivity show
                            // MeshNetWorkDeviceFragment for this address.
                            Intent intent = new Intent(mContext, ThirdContentActivity.class);
                            intent.putExtra("page_type", 4);//设置页面号码
                            intent.putExtra("mCurrMeshAddress", meshAddress);//设置地址
                            mContext.startActivity(intent);
                        }
                    } else {
                        // Only OFFLINE is refused; every other status opens ContentActivity with
                        // the brightness captured at bind.
                        if (mCurrentStatus == ConnectionStatus.OFFLINE) {//其他如果连接失败
                            AppUtils.showToast(R.string.offline_reminder);//如果设备未连接上
                        } else {//如果设备连接上了
                            Intent intent = new Intent(mContext, ContentActivity.class);
                            intent.putExtra("mCurrMeshAddress", meshAddress);
                            intent.putExtra("page_type", 0);
                            intent.putExtra("brightness", brightness);
                            mContext.startActivity(intent);//进入内容页面
                        }
                    }
                    // Returning true consumes the long click.
                    return true;
                }
            });
            deviceViewHolder.mDeviceIcon.setOnPressEventListener(new CustomClickImageView.OnPressEventListener() {
                @Override
                public void onToggle() {
                    // Feedback runs before the status check, so a tap on an offline device still
                    // gets it.
                    AppUtils.clickFeedback(deviceViewHolder.mDeviceIcon);
                    if (mCurrentStatus == ConnectionStatus.OFFLINE) {
                        AppUtils.showToast(R.string.offline_reminder);//如果设备未连接上
                    } else {
                        // The command sends the opposite of the captured state; a status that is
                        // neither ON, OFF nor OFFLINE sends nothing.
                        if (mCurrentStatus == ConnectionStatus.ON) {
                            MeshCommands.setOnOff(meshAddress, false);
                        } else if (mCurrentStatus == ConnectionStatus.OFF) {
                            MeshCommands.setOnOff(meshAddress, true);
                        }
                    }
                }

                @Override
                public void onFlash() {
                    if (mCurrentStatus == ConnectionStatus.OFFLINE) {
                        AppUtils.showToast(R.string.offline_reminder);
                    } else {
                        MeshCommands.startBlink(meshAddress);
                        // MeshCommands.stopBlink runs 300 ms after MeshCommands.startBlink and is posted through BackgroundExecutor.getInstance().
                        BackgroundExecutor.getInstance().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the executor, not on the UI thread, with the address
                                // captured at bind.
                                MeshCommands.stopBlink(meshAddress);
                            }
                        },300L);

                    }
                }

                @Override
                public void onOpenDetails() {
                    // Only the high bits of appearanceId are compared: 196 covers 50176 to 50431
                    // and opens SwitchFragment with is_switch false, while 195 covers 49920 to
                    // 50175 and sets is_switch true.
                    if ((devType >> 8) == 196) {
                        Intent intent = new Intent(mContext, ThirdContentActivity.class);
                        intent.putExtra("page_type", ThirdContentActivity.SWITCH);
                        intent.putExtra("mCurrMeshAddress", meshAddress);
                        // Passes the numeric value of the status captured at bind, not the current
                        // one.
                        intent.putExtra("connect_status", mCurrentStatus.getValue());
                        intent.putExtra("is_switch", false);
                        mContext.startActivity(intent);
                    } else if ((devType >> 8) == 195) {
                        Intent intent = new Intent(mContext, ThirdContentActivity.class);
                        intent.putExtra("page_type", ThirdContentActivity.SWITCH);
                        intent.putExtra("mCurrMeshAddress", meshAddress);
                        intent.putExtra("connect_status", mCurrentStatus.getValue());
                        intent.putExtra("is_switch", true);
                        mContext.startActivity(intent);
                    } else if (devType == 49408) {
                        if (MeshName.get().equals("MeshLamp")) {
                            AppUtils.showToast(R.string.login_reminder);
                        } else {
                            // This check reads the live deviceBean.status, not the copy from bind time.
                            // It also requires the service to be logged in.
                            if (!TelinkLightService.Instance().isLogin() || deviceBean.status == ConnectionStatus.OFFLINE) {
                                AppUtils.showToast(R.string.offline_reminder);
                            } else {
                                Intent intent = new Intent(mContext, ThirdContentActivity.class);
                                intent.putExtra("page_type", 4);
                                intent.putExtra("mCurrMeshAddress", meshAddress);
                                mContext.startActivity(intent);
                            }
                        }
                    } else {
                        // Every other appearanceId follows the same rule as the long press: open
                        // ContentActivity unless offline.
                        if (mCurrentStatus == ConnectionStatus.OFFLINE) {
                            AppUtils.showToast(R.string.offline_reminder);
                        } else {//进入内容页面
                            Intent intent = new Intent(mContext, ContentActivity.class);
                            intent.putExtra("mCurrMeshAddress", meshAddress);
                            intent.putExtra("page_type", 0);
                            intent.putExtra("brightness", brightness);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            // The name is set on every bind, so a rebind after an update shows the new name.
            deviceViewHolder.mDeviceName.setText(deviceBean.name);//设置名称

        }
    }

    @Override
    public int getItemCount() {
        // The constructor always creates the list, so this returns its size, and 0 when it is
        // empty.
        if (mDeviceList != null && mDeviceList.size() != 0) {//返回个数
            return mDeviceList.size();
        }
        return 0;
    }

    //刷新数据
    public void refreshData(SparseArray<MeshDevice> array) {
        // A null array leaves the list and the view unchanged. SparseArray.valueAt walks keys in
        // ascending order, so the list follows key order and null values are skipped.
        if (array != null) {//如果不空
            mDeviceList.clear();//表格清空
            for (int i = 0; i < array.size(); i++) {//遍历
                MeshDevice bean = array.valueAt(i);
                if (bean != null) {
                    mDeviceList.add(bean);//加入表格
                }
            }
            notifyDataSetChanged();//刷新数据
        }

    }

    /**
     * Keeps the list sorted by meshAddress on add. For example, with addresses 1, 3 and 7, adding
     * 5 sorts to 1, 3, 5, 7, and indexOf gives 2 for notifyItemInserted. UPDATE_DEV and DEL_DEV
     * find the entry with indexOf, which matches by equals, so the bean must be one that is
     * already in the list.
     */
    void refreshData(MeshDevice deviceBean, int action) {//刷新设备列表内容
        if (mDeviceList != null) {//如果设备列表不为空
            switch (action) {
                case ADD_DEV://添加设备
                    int indexAdd;
                    mDeviceList.add(deviceBean);//添加设备

                    Collections.sort(mDeviceList, new Comparator() { //设备重新排序
                        public int compare(Object o1, Object o2) {
                            MeshDevice d1 = (MeshDevice) o1;
                            MeshDevice d2 = (MeshDevice) o2;
                            return d1.meshAddress - d2.meshAddress;
                        }
                    });

                    indexAdd = mDeviceList.indexOf(deviceBean);//添加设备位置
                    notifyItemInserted(indexAdd);//刷新这里
                    break;
                case UPDATE_DEV://跟新设备
                    int indexUpdate;
                    indexUpdate = mDeviceList.indexOf(deviceBean);//跟新设备位置
                    notifyItemChanged(indexUpdate);//刷新这里
                    break;
                case DEL_DEV://删除设备
                    int indexDel;
                    // The index is read before removal so the notification names the row's old
                    // position.
                    indexDel = mDeviceList.indexOf(deviceBean);//位置
                    mDeviceList.remove(deviceBean);//移走
                    notifyItemRemoved(indexDel);//刷新这里
                    break;
            }

        }
    }

    /**
     * Empties the list and redraws every row, leaving the grid with no cells.
     */
    public synchronized void clearCurrData() {
        if (mDeviceList != null) {
            mDeviceList.clear();
            notifyDataSetChanged();
        }

    }
}
