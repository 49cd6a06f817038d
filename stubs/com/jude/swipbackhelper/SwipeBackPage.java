// Stand-in for SwipeBackHelper (com.jude.swipbackhelper), not served: a small replacement.
// SwipeBackPage holds one activity's swipe settings. After onPostCreate the content is wrapped in a
// layout that catches a horizontal drag starting within the left edge, moves the content with the
// finger and finishes the activity when released past the close percentage of the width.
package com.jude.swipbackhelper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackPage {
    final Activity activity;
    private boolean swipeBackEnable = true;
    private boolean relateEnable = false;
    private boolean disallowInterceptTouchEvent = false;
    private int relateOffset = 500;
    private int edgeSize = -1;
    private float edgePercent = 0.1f;
    private float sensitivity = 1f;
    private float closePercent = 0.3f;
    private SwipeBackLayout layout;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        relateEnable = enable;
        return this;
    }

    public SwipeBackPage setDisallowInterceptTouchEvent(boolean disallowIntercept) {
        disallowInterceptTouchEvent = disallowIntercept;
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int offset) {
        relateOffset = offset;
        return this;
    }

    /** The width in px of the left edge a swipe must start in. */
    public SwipeBackPage setSwipeEdge(int swipeEdge) {
        edgeSize = swipeEdge;
        return this;
    }

    /** The width of the left edge as a fraction of the screen width. */
    public SwipeBackPage setSwipeEdgePercent(float swipeEdgePercent) {
        edgeSize = -1;
        edgePercent = swipeEdgePercent;
        return this;
    }

    /** Lower values need a longer drag before the swipe starts. */
    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    public SwipeBackPage setClosePercent(float percent) {
        closePercent = percent;
        return this;
    }

    void onPostCreate() {
        if (layout != null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) return;
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout = new SwipeBackLayout();
        layout.addView(content);
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void moveRelatedPage(float fraction) {
        SwipeBackPage pre = SwipeBackHelper.getPrePage(this);
        if (relateEnable && pre != null && pre.layout != null) {
            pre.layout.setTranslationX(fraction >= 1f || fraction <= 0f ? 0 : -relateOffset * (1f - fraction));
        }
    }

    private class SwipeBackLayout extends FrameLayout {
        private final int touchSlop;
        private boolean dragging;
        private boolean tracking;
        private float downX;
        private float downY;

        SwipeBackLayout() {
            super(activity);
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        private int edge() {
            return edgeSize >= 0 ? edgeSize : (int) (getWidth() * edgePercent);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return !disallowInterceptTouchEvent && track(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            track(ev);
            return tracking || dragging;
        }

        /** Follows a drag from the left edge; true while it is a swipe-back drag. */
        private boolean track(MotionEvent ev) {
            if (!swipeBackEnable || getWidth() == 0) return false;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                    tracking = downX <= edge();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (!tracking) return false;
                    float dx = ev.getX() - downX;
                    if (!dragging) {
                        float slop = touchSlop / Math.max(sensitivity, 0.01f);
                        if (Math.abs(ev.getY() - downY) > slop && Math.abs(ev.getY() - downY) > dx) {
                            tracking = false;
                            return false;
                        }
                        dragging = dx > slop;
                    }
                    if (dragging) {
                        float offset = Math.max(0f, dx);
                        getChildAt(0).setTranslationX(offset);
                        moveRelatedPage(offset / getWidth());
                    }
                    return dragging;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean wasDragging = dragging;
                    // Only the drag distance decides whether the page closes here. The library
                    // also closes on a rightward fling that is short of the threshold.
                    boolean close = dragging && ev.getActionMasked() == MotionEvent.ACTION_UP
                            && ev.getX() - downX >= getWidth() * closePercent;
                    dragging = false;
                    tracking = false;
                    if (wasDragging) {
                        // The content jumps straight to its end position with no animation. The
                        // library instead slides the page off the screen before finishing, or
                        // slides it back.
                        getChildAt(0).setTranslationX(close ? getWidth() : 0);
                        moveRelatedPage(0f);
                        if (close) activity.finish();
                    }
                    return wasDragging;
                default:
                    return dragging;
            }
        }
    }
}
