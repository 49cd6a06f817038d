/*
 * A RelativeLayout whose child drag_image_dan can only be dragged sideways, with each left or
 * right swipe reported through DragCallBack. ViewDragHelper receives touches from
 * onInterceptTouchEvent and onTouchEvent. Its callback shrinks the child while it is held and
 * fires the callback once the child passes a threshold. On release it slides the child back to the
 * spot recorded in onLayout, and computeScroll drives that slide. The layout must be inflated from
 * XML with that child, because onFinishInflate finds it and onLayout reads it.
 */
package com.evvotec.jimu.views;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.evvotec.jimu.R;

public class DragSendLayout extends RelativeLayout {

    private View dragView;
    private Point origin = new Point();
    /**
     * Measured in pixels against the child's left edge.
     */
    int threshold = 60;//触发的阀值
    /**
     * Set when a swipe fires and cleared 1000 ms later by resetTrigger, so further movement does
     * not fire again within that window.
     */
    boolean triggered = false;

    public DragCallBack dragCallBack;

    private ViewDragHelper dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean didCapture = (child == dragView);
            if (didCapture) {
                child.setScaleX(0.8f);
                child.setScaleY(0.8f);
            }
            return didCapture;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            child.setScaleX(0.8f);
            child.setScaleY(0.8f);
            if (!triggered) {
                // centerX and halfDragWidth are computed once, on the first move, and are not
                // refreshed after later size changes.
                if (centerX == 0) {
                    centerX = getWidth() / 2;
                    halfDragWidth = dragView.getWidth() / 2;
                    Logger.i("========================" + centerX);
                }
                // Thresholds are measured from the left edge a horizontally centred child would
                // have. With a 1080 px layout and a 200 px child, centerX is 540 and halfDragWidth
                // is 100, which gives 380 and 500. A left of 370 fires onDragLeft and a left of
                // 510 fires onDragRight. If the child is still past the line when the flag clears,
                // the next move fires again.
                int leftOffset = centerX - halfDragWidth - threshold;
                int rightOffset = centerX - halfDragWidth + threshold;
                if (left < leftOffset) {
                    triggered = true;
                    // dragCallBack must be set before any drag.
                    dragCallBack.onDragLeft();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetTrigger();
                        }
                    }, 1000);
                }
                if (left > rightOffset) {
                    triggered = true;
                    dragCallBack.onDragRight();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetTrigger();
                        }
                    }, 1000);
                }
            }


            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {

            // Pinning the top to origin.y keeps the drag horizontal.
            return origin.y;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (releasedChild == dragView) {
                dragHelper.settleCapturedViewAt(origin.x, origin.y);
                releasedChild.setScaleX(1f);
                releasedChild.setScaleY(1f);
                invalidate();
            }
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {

        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }
    });

    public DragSendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.DIRECTION_HORIZONTAL);
    }

    int centerX, halfDragWidth;

    public void resetTrigger() {
        Logger.i("========================  reSetCall");
        triggered = false;
    }

    public DragCallBack getDragCallBack() {
        return dragCallBack;
    }

    public void setDragCallBack(DragCallBack dragCallBack) {
        this.dragCallBack = dragCallBack;
    }

    public interface DragCallBack {
        void onDragLeft();

        void onDragRight();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the gesture's later events coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recorded after every layout pass, so the release target follows layout changes.
        origin.x = dragView.getLeft();
        origin.y = dragView.getTop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dragView = findViewById(R.id.drag_image_dan);
    }

}
