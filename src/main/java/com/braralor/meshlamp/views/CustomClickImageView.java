/*
 * Image view that uses a GestureDetector to turn touches into three gestures, each reported to one
 * optional listener. With no listener set, gestures are ignored.
 */
package com.braralor.meshlamp.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 单击切换开关，双击闪烁，长按进入详情。
 */
public class CustomClickImageView extends AppCompatImageView {
    private OnPressEventListener mListener;
    private GestureDetector mDetector;

    public interface OnPressEventListener {
        void onToggle();

        void onFlash();

        void onOpenDetails();
    }

    public CustomClickImageView(Context context) {
        this(context, null);
    }

    public CustomClickImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // Fires only after the double-tap timeout passes, so a double tap does not also
            // toggle.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) mListener.onToggle();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null) mListener.onFlash();
                return true;
            }

            // Fires while the finger is still down, once the long-press delay passes.
            @Override
            public void onLongPress(MotionEvent e) {
                if (mListener != null) mListener.onOpenDetails();
            }
        });
    }

    public void setOnPressEventListener(OnPressEventListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent is never called, so ordinary click listeners set on this view do not
        // fire; returning true keeps the later events of each gesture coming here.
        mDetector.onTouchEvent(event);
        return true;
    }
}
