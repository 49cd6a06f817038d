/*
 * Each call to playAnim builds a new animator that scales X and Y together from 1 to 1.1 and back
 * over 400 ms. A call made during a pulse starts a second animator on the same properties.
 */
package com.evvotec.jimu.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that pulses once on playAnim. All constructors chain to the three-argument one with
 * default style 0.
 */
public class TestCoutomLayout extends FrameLayout {

    public TestCoutomLayout(Context context) {
        this(context, null);
    }

    public TestCoutomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestCoutomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void playAnim() {
        // The three values are evenly spaced keyframes, so the 1.1 peak is reached at 200 ms,
        // scaling about the view's pivot, which is its center by default.
        ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.1f, 1f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.1f, 1f)).setDuration(400).start();
    }

}
