package com.evvotec.jimu.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.orhanobut.logger.Logger;

/**
 * view的一些操作
 */

public class ViewHelper {

    public interface TapCallback {
        /**
         * 点击view之后，view是否需要缩放
         */
        boolean shouldScale(View v);

        /**
         * click之后的回调
         */
        void onTap(View v);
    }


    /**
     * 设置点击回调
     * @param callback 回调监听
     * @param views 待设置的空间
     */
    public static void setOnTapCallbacks(TapCallback callback, View... views) {
        for (View view : views) {
            setOnTapCallback(view, callback);
        }

    }
    /**
     * Replaces any existing touch listener. Because every event is consumed, the view's own click
     * listener never fires.
     */
    public static void setOnTapCallback(final View target, final TapCallback callback) {
        if (target != null) {
            target.setOnTouchListener(new View.OnTouchListener() {
                // 是否缩放
                boolean scale;
                // 点击时的时间
                long pressTime;
                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Stops parents such as scrolling lists from taking the gesture while
                            // pressed. The block is lifted on ACTION_UP or ACTION_CANCEL.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            pressTime = System.currentTimeMillis();
                            if (callback != null) {
                                scale = callback.shouldScale(v);
                                if (scale) {
                                    target.animate().scaleX(0.7f).scaleY(0.7f).setDuration(100).start();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // The choice made on ACTION_DOWN is remembered, so only a view that
                            // shrank is restored.
                            if (scale) {
                                target.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                            }
                            Rect rect = new Rect();
                            // The drawing rect and event.getX/getY are both in the view's own
                            // coordinates. A tap counts only if it is released inside the view
                            // within 1000 ms of the press.
                            target.getDrawingRect(rect);
                            long currentTime = System.currentTimeMillis();
                            Logger.i("在区域内" + (rect.contains((int) event.getX(), (int) event.getY())));
                            Logger.i("是否超时" + ((currentTime - pressTime) >= 1000));
                            if (rect.contains((int) event.getX(), (int) event.getY()) && (currentTime - pressTime) < 1000 && callback != null) {
                                callback.onTap(v);
                            }
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // A gesture the system takes away is no tap, but the view is restored
                            // and the parent freed as on ACTION_UP.
                            if (scale) {
                                target.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                            }
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 摇动一个视图
     * @param v 对其进行摇动动画的视图
     * @param x x轴上摇动
     * @param y y轴上摇动
     * @param cycles 周期个数
     */
    public static void shake(View v, float x, float y, int cycles) {

        // The offset follows a sine between -x and +x. `cycles` is cycles per 1000 ms, so 4
        // means four swings a second. It repeats until the animation is cleared.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, x, 0, y);
        translateAnimation.setDuration(1000);
        translateAnimation.setInterpolator(new CycleInterpolator(cycles));
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        v.setAnimation(translateAnimation);
        translateAnimation.start();
    }

    /**
     * Defaults to scaling on press and ignores taps; override only what is needed.
     */
    public static abstract class SimpleTapCallback implements TapCallback {
        @Override
        public boolean shouldScale(View v) {
            return true;
        }

        @Override
        public void onTap(View v) {

        }
    }
}
