/*
 * A RelativeLayout that reports each touch event reaching it to a single no-argument callback and
 * reports size changes to a resize callback. Each setter replaces the earlier listener, and
 * passing null turns that report off. Neither callback changes how events or layout are handled.
 */
package com.evvotec.jimu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchRelativeLayout extends RelativeLayout {
    private OnTouchListener touchListener;
    private OnResizeListener resizeListener;

    public interface OnTouchListener {
        void onTouch();
    }

    public interface OnResizeListener {
        void onResize(int w, int h, int oldW, int oldH);
    }

    public void setOnTouch(OnTouchListener l) {
        touchListener = l;
    }

    public void setOnResizeListener(OnResizeListener l) {
        resizeListener = l;
    }

    public TouchRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public TouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TouchRelativeLayout(Context context,
                               AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    Context context;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fires for every event of a gesture (down, each move, up), including those bound for
        // children, and before any of them handle it.
        if (touchListener != null) {
            touchListener.onTouch();
        }
        // The callback cannot consume the event; the result is whatever normal dispatch returns.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called after super; on the first layout oldW and oldH are 0.
        if (resizeListener != null) {
            resizeListener.onResize(w, h, oldw, oldh);
        }
    }
}
