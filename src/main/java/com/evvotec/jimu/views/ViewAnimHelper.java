/*
 * Moves and fades a weakly held view. On API 11 and later it sets translationY and alpha directly;
 * below that it hands the change to fallbacks that queue view animations. commit merges the queued
 * animations into one zero-length AnimationSet with fillAfter, so the final state stays, applies
 * it to the view and empties the queue. Subclasses supply translateFallback, and on older
 * platforms callers must call commit after translateY or fadeTo for the change to appear.
 */
package com.evvotec.jimu.views;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * View动画辅助类
 */
public abstract class ViewAnimHelper {

    public static boolean supportsPropertyAnim = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    protected int offset = 0;

    /**
     * Once the view is collected, every method below does nothing.
     */
    protected WeakReference<View> viewRef;
    protected List<Animation> animations = new ArrayList<>();

    public ViewAnimHelper(View view) {
        viewRef = new WeakReference<View>(view);
    }

    @SuppressLint("NewApi")
    public void translateY(float y) {
        View v = viewRef.get();
        if (v != null) {
            if (supportsPropertyAnim) {
                v.setTranslationY(y);
            } else {
                translateFallback(v, y);
            }
        }
    }

    public void fadeTo(float f) {
        View v = viewRef.get();
        if (v != null) {
            if (supportsPropertyAnim) {
                v.setAlpha(f);
            } else {
                fadeFallback(v, f);
            }
        }
    }

    protected abstract void translateFallback(View v, float y);

    /**
     * Synchronized with commit, so adding cannot interleave with the loop that drains the list.
     */
    protected synchronized void addAnimation(Animation animation) {
        animations.add(animation);
    }

    protected void fadeFallback(View v, float f) {
        // Starts and ends at f, so the animation holds a fixed alpha rather than animating it.
        addAnimation(new AlphaAnimation(f, f));
    }

    protected synchronized void commit() {
        View v = viewRef.get();
        if (v != null) {
            // true makes the set's animations share one interpolator.
            AnimationSet animationSet = new AnimationSet(true);
            for (Animation a : animations) {
                if (a != null) animationSet.addAnimation(a);
            }
            animationSet.setDuration(0);
            animationSet.setFillAfter(true);
            v.setAnimation(animationSet);
            animationSet.start();
            // The queue is cleared only when the view still exists; otherwise the queued
            // animations remain.
            animations.clear();
        }
    }
}
