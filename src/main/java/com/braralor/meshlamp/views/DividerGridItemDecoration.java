/*
 * Item decoration that reserves space below and to the right of each grid item and paints that
 * space in one color. getItemOffsets decides each gap, and onDraw asks it again for each visible
 * child and fills exactly those gaps.
 */
package com.braralor.meshlamp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 每项下方和右侧留出 sizePx 的间隔并填上颜色；drawEdge 为 false 时最后一列和最后一行不留。
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private int mSize;
    private boolean mDrawEdge;
    private Paint mPaint = new Paint();

    public DividerGridItemDecoration(Context context, int sizePx, int color) {
        this(context, sizePx, color, true);
    }

    public DividerGridItemDecoration(Context context, int sizePx, int color, boolean drawEdge) {
        mSize = sizePx;
        mDrawEdge = drawEdge;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mSize, mSize);
        if (mDrawEdge) return;
        // Any layout manager that is not a grid counts as one column.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Column and row come from the adapter position, so each item is taken to fill one span.
        // With 3 columns and 7 items, positions 2 and 5 lose the right gap, and (7-1)/3*3 = 6
        // means only position 6 loses the bottom gap.
        if ((position + 1) % spanCount == 0) outRect.right = 0;
        if (position >= (count - 1) / spanCount * spanCount) outRect.bottom = 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            // The bottom strip reaches the far edge of the right gap, so it also fills the corner.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + offsets.right,
                    child.getBottom() + offsets.bottom, mPaint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + offsets.right,
                    child.getBottom(), mPaint);
        }
    }
}
