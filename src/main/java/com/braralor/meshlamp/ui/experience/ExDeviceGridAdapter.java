/*
 * Drives the device grid for the experience screen with local data only, reusing DeviceViewHolder
 * and view_device_details_item. A tap flips the status stored in the MeshDevice itself, picks a
 * matching icon through switchDevice and redraws every row; no mesh command is sent. The flash
 * gesture only shows the login_remind text, and long press and open-details open ContentActivity
 * unless the captured status is OFFLINE. The list maintenance methods match DeviceGridAdapter:
 * full replacement from a SparseArray, or a single sorted add, update or delete.
 */
package com.braralor.meshlamp.ui.experience;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telink.bluetooth.light.ConnectionStatus;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.AppUtils;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.activity.ContentActivity;
import com.braralor.meshlamp.ui.adapter.DeviceViewHolder;
import com.braralor.meshlamp.views.CustomClickImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExDeviceGridAdapter extends RecyclerView.Adapter {
    private Activity mContext;
    private List<MeshDevice> mDeviceList;
    private final static String TAG = ExDeviceGridAdapter.class.getSimpleName();
    public static final int ADD_DEV = 1;
    public static final int UPDATE_DEV = 2;
    public static final int DEL_DEV = 3;

    /**
     * Negative meshAddress values identify the sample devices whose icons switchDevice chooses.
     */
    private static final int A_BULB_LAMP = -1;
    private static final int VLZ_LIGHT = -2;
    private static final int FLOOR_LAMP = -3;

    public ExDeviceGridAdapter(Activity context) {
        mContext = context;
        mDeviceList = new ArrayList<>();
    }

    /**
     * Picks the icon from status and address together. For example, OFF at address -2 gives
     * icon_device_ceiling_light_off. Any other status, or any other address, returns 0.
     */
    private int switchDevice(MeshDevice deviceBean) {
        int imgId = 0;
        switch (deviceBean.status) {
            case ON:
                switch (deviceBean.meshAddress) {
                    case A_BULB_LAMP:
                        imgId = R.drawable.icon_device_a_bulb_light_on;
                        break;
                    case VLZ_LIGHT:
                        imgId = R.drawable.icon_device_ceiling_light_on;
                        break;
                    case FLOOR_LAMP:
                        imgId = R.drawable.icon_device_table_lamp_on;
                        break;
                }
                break;
            case OFF:
                switch (deviceBean.meshAddress) {
                    case A_BULB_LAMP:
                        imgId = R.drawable.icon_device_a_bulb_light_off;
                        break;
                    case VLZ_LIGHT:
                        imgId = R.drawable.icon_device_ceiling_light_off;
                        break;
                    case FLOOR_LAMP:
                        imgId = R.drawable.icon_device_table_lamp_off;
                        break;
                }
                break;
        }
        return imgId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        viewHolder = new DeviceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_device_details_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;

        final MeshDevice deviceBean = mDeviceList.get(position);
        if (deviceBean != null) {
            // Captured at bind, so after a tap the next toggle sees the new status only because
            // the bind runs again through notifyDataSetChanged.
            final ConnectionStatus mCurrentStatus = deviceBean.status;
            final int meshAddress = deviceBean.meshAddress;
            final int brightness = deviceBean.brightness;
            int devType = deviceBean.appearanceId;
            deviceViewHolder.mDeviceIcon.setImageResource(deviceBean.iconRes);
            deviceViewHolder.mClickArea.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mCurrentStatus == ConnectionStatus.OFFLINE) {
                        AppUtils.showToast(R.string.offline_reminder);
                    } else {
                        Intent intent = new Intent(mContext, ContentActivity.class);
                        intent.putExtra("mCurrMeshAddress", meshAddress);
                        intent.putExtra("page_type", 0);
                        intent.putExtra("brightness", brightness);
                        mContext.startActivity(intent);
                    }
                    return true;
                }
            });
            deviceViewHolder.mDeviceIcon.setOnPressEventListener(new CustomClickImageView.OnPressEventListener() {
                @Override
                public void onToggle() {
                    AppUtils.clickFeedback(deviceViewHolder.mDeviceIcon);
                    if (mCurrentStatus == ConnectionStatus.OFFLINE) {
                        AppUtils.showToast(R.string.offline_reminder);
                    } else {
                        if (mCurrentStatus == ConnectionStatus.ON) {
                            // The status is written to the bean before switchDevice is called,
                            // because switchDevice reads deviceBean.status to choose between the
                            // on and off icons.
                            deviceBean.status = ConnectionStatus.OFF;
                            deviceBean.iconRes = switchDevice(deviceBean);
                        } else if (mCurrentStatus == ConnectionStatus.OFF) {
                            deviceBean.status = ConnectionStatus.ON;
                            deviceBean.iconRes = switchDevice(deviceBean);
                        }
                        // A full redraw binds this row again, which refreshes the icon and gives
                        // the listeners the new status.
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onFlash() {
                    // Blinking is not available here; the gesture only shows the login reminder.
                    AppUtils.showToast(mContext.getString(R.string.login_remind));
                }

                @Override
                public void onOpenDetails() {
                    if (mCurrentStatus == ConnectionStatus.OFFLINE) {
                        AppUtils.showToast(R.string.offline_reminder);
                    } else {
                        Intent intent = new Intent(mContext, ContentActivity.class);
                        intent.putExtra("mCurrMeshAddress", meshAddress);
                        intent.putExtra("page_type", 0);
                        intent.putExtra("brightness", brightness);
                        mContext.startActivity(intent);
                    }
                }
            });
            deviceViewHolder.mDeviceName.setText(deviceBean.name);

        }
    }

    @Override
    public int getItemCount() {
        if (mDeviceList != null && mDeviceList.size() != 0) {
            return mDeviceList.size();
        }
        return 0;
    }

    //刷新数据
    public void refreshData(SparseArray<MeshDevice> array) {
        // A null array leaves the list unchanged; otherwise the list follows SparseArray key order
        // and null values are dropped.
        if (array != null) {
            mDeviceList.clear();
            for (int i = 0; i < array.size(); i++) {
                MeshDevice bean = array.valueAt(i);
                if (bean != null) {
                    mDeviceList.add(bean);
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Same rules as DeviceGridAdapter: ADD_DEV sorts by ascending meshAddress before reporting the
     * insert position, and UPDATE_DEV and DEL_DEV rely on indexOf finding the bean.
     */
    void refreshData(MeshDevice deviceBean, int action) {
        if (mDeviceList != null) {
            int index;
            switch (action) {
                case ADD_DEV:
                    mDeviceList.add(deviceBean);
                    Collections.sort(mDeviceList, new Comparator() { //设备重新排序
                        public int compare(Object o1, Object o2) {
                            MeshDevice d1 = (MeshDevice) o1;
                            MeshDevice d2 = (MeshDevice) o2;
                            return d1.meshAddress - d2.meshAddress;
                        }
                    });
                    index = mDeviceList.indexOf(deviceBean);
                    notifyItemInserted(index);
                    break;
                case UPDATE_DEV:
                    index = mDeviceList.indexOf(deviceBean);
                    notifyItemChanged(index);
                    break;
                case DEL_DEV:
                    // The index is taken before removal so notifyItemRemoved reports the row's old
                    // position.
                    index = mDeviceList.indexOf(deviceBean);
                    mDeviceList.remove(deviceBean);
                    notifyItemRemoved(index);
                    break;
            }

        }
    }
}
