package com.evvotec.jimu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout with no extra behaviour. All constructors chain to the three-argument one with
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

}
