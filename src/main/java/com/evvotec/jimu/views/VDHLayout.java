/*
 * A RelativeLayout that lets the child with id dragLayout be dragged vertically only, using
 * ViewDragHelper. Its callbacks pin the x position to the child's laid-out left and clamp the top
 * between the top padding and the point where the child meets the bottom edge.
 * onInterceptTouchEvent and onTouchEvent pass touches to the helper, and computeScroll keeps any
 * settle animation going. On release, the child's top is written into its topMargin so that later
 * layouts keep it. onFinishInflate must find the child before any layout or touch, since onLayout
 * and the callbacks use dragView.
 */
package com.evvotec.jimu.views;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvotec.jimu.R;

public class VDHLayout extends RelativeLayout {

    private View dragView;
    /**
     * Refreshed on every layout; only x is read, to hold the horizontal position still.
     */
    private Point dragOrigin = new Point();

    private ViewDragHelper dragHelper;

    int dragTop;

    public VDHLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1.0f keeps the helper's standard touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // 如果触摸的是拖动View，就允许它拖动
                return child == dragView;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // 不希望水平拖动，让它保持原来的位置即可  
                return dragOrigin.x;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // 限制竖直拖动的范围是控件的顶部下方和控件的底部上方  
                int topBound = getPaddingTop();
                // Bottom padding is not subtracted here. With a height of 800, a child height of
                // 200 and a top padding of 16, a top of -30 clamps to 16 and a top of 700 clamps
                // to 600.
                int bottomBound = getHeight() - dragView.getHeight();
                // The last clamped position, padding included.
                dragTop = Math.min(Math.max(top, topBound), bottomBound);
                return dragTop;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // （当手指放开时）调整拖动View最终的位置  
                RelativeLayout.LayoutParams params = (LayoutParams) dragView.getLayoutParams();
                // The view's top where it was let go (a tap leaves it in place) is stored, less the
                // top padding that the layout adds again, as topMargin so that the next layout pass
                // keeps it. This requires dragView's parameters to be RelativeLayout.LayoutParams,
                // or the cast fails.
                params.topMargin = releasedChild.getTop() - getPaddingTop();
                // Setting the params asks for a new layout, which places the child again from the
                // new margin.
                dragView.setLayoutParams(params);
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // 拖动的View允许水平拖动的范围  
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            // Returning a positive range lets the helper take over vertical moves that start on
            // clickable children.
            @Override
            public int getViewVerticalDragRange(View child) {
                // 拖动的View允许竖直拖动的范围  
                return getMeasuredHeight() - child.getMeasuredHeight();
            }
        });
        // Left-edge tracking is on, but onEdgeDragStarted does nothing, so an edge drag captures
        // no view.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 由拖动辅助类决定是否拦截事件  
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps this view receiving the rest of each gesture after the first event.
        return true;
    }

    @Override
    public void computeScroll() {
        // 仍在平滑滚动时继续刷新  
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 获取拖动View的原始位置  
        dragOrigin.x = dragView.getLeft();
        dragOrigin.y = dragView.getTop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 获得拖动的View  
        dragView = findViewById(R.id.dragLayout);
    }
}
