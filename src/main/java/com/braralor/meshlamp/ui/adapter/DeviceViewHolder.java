/*
 * View holder for one device grid item that finds the icon, click area and name views once, so
 * binding code can set them without repeated lookups.
 */
package com.braralor.meshlamp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braralor.meshlamp.R;
import com.braralor.meshlamp.views.CustomClickImageView;

//设备网格的一项
public class DeviceViewHolder extends RecyclerView.ViewHolder {
    public CustomClickImageView mDeviceIcon;
    public View mClickArea;
    public TextView mDeviceName;

    public DeviceViewHolder(View itemView) {
        super(itemView);
        // Cast to CustomClickImageView, so the layout's device_icon must be of that type.
        mDeviceIcon = (CustomClickImageView) itemView.findViewById(R.id.device_icon);
        mClickArea = itemView.findViewById(R.id.click_area);
        mDeviceName = (TextView) itemView.findViewById(R.id.device_name);
    }
}
