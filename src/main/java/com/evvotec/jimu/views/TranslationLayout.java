/*
 * A row that shifts itself sideways on every draw by a sine of its vertical position, so rows at
 * different tops line up along a wave. setScreenParams must set period and height first. After the
 * children are drawn, dispatchDraw takes y = top + height / 2 and sets translationX to sin(PI * y
 * / period) * middleTranslationX. For example, with period 1000, height 200 and top 400, y is 500,
 * the sine is 1 and the full middleTranslationX is applied.
 */
package com.evvotec.jimu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TranslationLayout extends LinearLayout {
    float middleTranslationX;
    float period;
    /**
     * Comes from setScreenParams, not from the view's measured height.
     */
    float height;
    float halfPeriod;
    int rawHeight = 0;

    public TranslationLayout(Context context) {
        super(context);
    }

    public TranslationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMiddleTranslationX(int tx) {
        this.middleTranslationX = tx;
    }

    public void setScreenParams(int period, int heightInit) {

        // 记录原始长度
        rawHeight = heightInit;
        this.period = period;
        this.height = heightInit;
        // Integer division: an odd period such as 7 gives 3.
        this.halfPeriod = period / 2;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Setting the translation here affects how the view is positioned on screen, and the value
        // is recomputed on each draw from the current top.
        setTranslationX(scaledWave((int) (getTop() + height / 2),
                period));
    }

    /**
     * Zero at angle 0 and at angle = period, with a peak of 1 at period / 2, so one full cycle
     * spans 2 * period.
     */
    public static float sine(float angle, float period) {
        return (float) Math.sin((Math.PI / period) * angle);
    }

    /**
     * Sine of y over the given period, scaled by middleTranslationX.
     */
    private float scaledWave(float y, float period) {
        return sine(y, period) * middleTranslationX;
    }
}
