/*
 * View holder for one group grid item. It caches the name and image views and the views for open,
 * close, control, manage, delete and the extra-operations area, so binding code can attach
 * listeners without repeated lookups.
 */
package com.braralor.meshlamp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braralor.meshlamp.R;

//分组网格的一项
public class GridViewHolder extends RecyclerView.ViewHolder {
    public View mMoreContent;
    public View mOperationMore;
    public ImageView mGroupImg;
    public View mGroupManage;
    public View mGroupDelete;
    public View mGroupCtrl;
    public TextView mGroupName;
    public View mGroupOpen;
    public View mGroupClose;

    public GridViewHolder(View itemView) {
        // Only mGroupImg and mGroupName are cast; the rest stay plain View, so the layout may use
        // any widget type for them.
        super(itemView);
        mMoreContent = itemView.findViewById(R.id.more_content);
        mOperationMore = itemView.findViewById(R.id.operation_more);
        mGroupImg = (ImageView) itemView.findViewById(R.id.group_img);
        mGroupManage = itemView.findViewById(R.id.group_manage);
        mGroupDelete = itemView.findViewById(R.id.group_delete);
        mGroupCtrl = itemView.findViewById(R.id.group_ctrl);
        mGroupName = (TextView) itemView.findViewById(R.id.group_name);
        mGroupOpen = itemView.findViewById(R.id.group_open);
        mGroupClose = itemView.findViewById(R.id.group_close);
    }
}
