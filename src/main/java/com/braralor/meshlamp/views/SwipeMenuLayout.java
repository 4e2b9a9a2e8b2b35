/*
 * Lays its children in a row from x 0 and reveals everything after the first by changing its own
 * scrollX. onMeasure sums the menu widths into mMenuWidth, which bounds all scrolling.
 * onInterceptTouchEvent decides when a horizontal drag starts; onTouchEvent then follows the
 * finger and animates to open or closed on release.
 */
package com.braralor.meshlamp.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单行：第一个子 View 是内容，宽度与本 View 相同；其余子 View 是菜单按钮，排在内容右侧。
 * 向左拖动露出菜单，松手时超过一半则完全展开，否则收回。
 */
public class SwipeMenuLayout extends ViewGroup {
    private int mTouchSlop;
    private int mMenuWidth;
    /**
     * Touch-down position and scrollX, the base from which each move is measured.
     */
    private float mDownX, mDownY;
    private int mDownScrollX;
    private boolean mDragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        View content = getChildAt(0);
        measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        // Menus are forced to the content's height, and their width comes from their own layout
        // params, capped at this view's width. Menus 80 and 120 wide give mMenuWidth 200.
        int height = content.getMeasuredHeight();
        mMenuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0,
                    menu.getLayoutParams().width), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            mMenuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownScrollX = getScrollX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // A drag starts only after the finger moves past the touch slop and more sideways
                // than vertically, so vertical scrolling of a parent list still works.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    // Stops the parent from taking over the gesture once this row is dragging.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Until a drag starts, touches go on to the children, so taps on content and menu buttons
        // still work.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // When no child took the down event, moves come straight here without
                // interception, so the drag test also runs here.
                if (!mDragging) onInterceptTouchEvent(ev);
                if (mDragging) {
                    // Finger travel to the left adds to the start scroll: start 0, down at x 300
                    // and now at 220 gives 80, clamped to 0..mMenuWidth.
                    int x = (int) (mDownScrollX + mDownX - ev.getX());
                    scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // With mMenuWidth 200, a release at 101 opens fully and a release at 100
                    // closes.
                    int target = getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0;
                    ObjectAnimator.ofInt(this, "scrollX", target).setDuration(200).start();
                    mDragging = false;
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    //立即收回菜单
    public void quickClose() {
        scrollTo(0, 0);
    }
}
