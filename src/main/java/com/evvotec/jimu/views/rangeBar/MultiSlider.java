/*
 * Draws a two-thumb range bar and turns touches into integer values between min and max. Touch
 * input runs from onTouchEvent through closestThumb and moveDragged into changeValue, which
 * clamps, redraws and notifies the listener. valueToX and xToValue map between values and pixel
 * positions on a track inset by the thumb radius, so a thumb at either end is drawn fully inside
 * the padding. The first thumb in the list is drawn as the low end of the coloured range and the
 * last as the high end. Only dragging keeps a thumb between its neighbours; setValue and
 * setMin/setMax clamp only to the bar's range.
 */
package com.evvotec.jimu.views.rangeBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A range bar with two thumbs between a minimum and a maximum, e.g. the age range 18 to 68 of the
 * settings screen. Thumb 0 is the lower end and thumb 1 the upper end; a dragged thumb stops at
 * the other one.
 */
public class MultiSlider extends View {
    /**
     * The range starts at 0 to 100, and the two thumbs are created at these values in the
     * constructor.
     */
    private int min = 0;
    private int max = 100;
    private final List<Thumb> thumbs = new ArrayList<>();
    /**
     * Receives a call only when a value really changes, whether from a drag or from setValue.
     */
    private OnThumbValueChangeListener listener;
    /**
     * The thumb being dragged, or null.
     */
    private Thumb dragged;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set once from the density; it fixes the track inset, the circle size and the measured
     * height.
     */
    private final float thumbRadius;

    public MultiSlider(Context context) {
        this(context, null);
    }

    public MultiSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled to pixels, so a 12 dp radius at density 2 is 24 px.
        thumbRadius = 12 * density;
        trackPaint.setColor(0xFFDDDDDD);
        trackPaint.setStrokeWidth(3 * density);
        rangePaint.setColor(0xFFFF4D6A);
        rangePaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbBorderPaint.setColor(0xFFFF4D6A);
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(2 * density);
        // The thumbs start at the current min and max, so the whole range is selected at first.
        thumbs.add(new Thumb(min));
        thumbs.add(new Thumb(max));
    }

    public void setMin(int min) {
        this.min = min;
        // Max is raised to meet a new min, so the range is never inverted; for example setMin(50)
        // with max 40 gives 50..50.
        if (max < min) {
            max = min;
        }
        clampThumbs();
    }

    public void setMax(int max) {
        this.max = max;
        if (min > max) {
            min = max;
        }
        clampThumbs();
    }

    public Thumb getThumb(int index) {
        return thumbs.get(index);
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Pulls every thumb back inside a changed range without calling the listener, then redraws.
     */
    private void clampThumbs() {
        for (Thumb thumb : thumbs) {
            thumb.value = Math.max(min, Math.min(max, thumb.value));
        }
        invalidate();
    }

    private void changeValue(Thumb thumb, int value) {
        // Clamps to the range; an unchanged result returns early, so no redraw and no callback
        // happen.
        int newValue = Math.max(min, Math.min(max, value));
        if (newValue == thumb.value) {
            return;
        }
        thumb.value = newValue;
        invalidate();
        if (listener != null) {
            // The index is looked up so the listener can tell the low thumb (0) from the high
            // thumb (1).
            listener.onValueChanged(this, thumb, thumbs.indexOf(thumb), newValue);
        }
    }

    private float trackLeft() {
        // Inset by the radius so a thumb at min is not cut off at the left padding.
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(int value) {
        // With an empty range every value sits at the left end, which also avoids a division by
        // zero.
        if (max == min) {
            return trackLeft();
        }
        // Float arithmetic: with min 18, max 68 and a track from 36 to 536 px, value 43 gives 36 +
        // 500 * 25 / 50 = 286.
        return trackLeft() + (trackRight() - trackLeft()) * (value - min) / (max - min);
    }

    private int xToValue(float x) {
        float width = trackRight() - trackLeft();
        // Before layout the width is 0 or less, so every touch maps to min.
        if (width <= 0) {
            return min;
        }
        // Touches beyond either end clamp to 0 or 1, so x = 286 on the track above gives 0.5 and
        // 18 + round(25) = 43.
        float fraction = Math.max(0f, Math.min(1f, (x - trackLeft()) / width));
        return min + Math.round(fraction * (max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits the thumb plus its border on both sides: at density 2 this is 48 + 8 = 56
        // px, plus padding.
        int desiredHeight = (int) (thumbRadius * 2 + thumbBorderPaint.getStrokeWidth() * 2)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The vertical centre of the content area, shared by the track line and the thumbs.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(trackLeft(), centerY, trackRight(), centerY, trackPaint);
        float lowX = valueToX(thumbs.get(0).value);
        float highX = valueToX(thumbs.get(thumbs.size() - 1).value);
        // The coloured part runs between the first and the last thumb.
        canvas.drawLine(lowX, centerY, highX, centerY, rangePaint);
        for (Thumb thumb : thumbs) {
            float x = valueToX(thumb.value);
            canvas.drawCircle(x, centerY, thumbRadius, thumbPaint);
            // The filled circle is drawn first and the stroke after it, so the border stays
            // visible.
            canvas.drawCircle(x, centerY, thumbRadius, thumbBorderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar ignores touches and lets them pass to other views.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Picks the thumb once per gesture, so later moves keep moving the same thumb even
                // when they pass the other one.
                dragged = closestThumb(x);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while a thumb is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The thumb jumps to the touch point right away, and true is returned so the
                // following move and up events arrive.
                moveDragged(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveDragged(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final position is applied before the drag ends; the parent may intercept
                // again afterwards.
                moveDragged(x);
                dragged = null;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The nearest thumb to x; of two thumbs on one spot, the one that can move towards x.
     */
    private Thumb closestThumb(float x) {
        Thumb low = thumbs.get(0);
        Thumb high = thumbs.get(thumbs.size() - 1);
        float lowDistance = Math.abs(valueToX(low.value) - x);
        float highDistance = Math.abs(valueToX(high.value) - x);
        // On a tie the side of x decides: with both thumbs at the same spot, a touch to the left
        // takes the low thumb, which can move left, and any other touch takes the high thumb.
        if (lowDistance == highDistance) {
            return x < valueToX(low.value) ? low : high;
        }
        return lowDistance < highDistance ? low : high;
    }

    private void moveDragged(float x) {
        if (dragged == null) {
            return;
        }
        int value = xToValue(x);
        int index = thumbs.indexOf(dragged);
        // Neighbours bound the value, so the low thumb stops at the high one and the high thumb
        // stops at the low one.
        if (index > 0) {
            value = Math.max(value, thumbs.get(index - 1).value);
        }
        if (index < thumbs.size() - 1) {
            value = Math.min(value, thumbs.get(index + 1).value);
        }
        changeValue(dragged, value);
    }

    /**
     * One thumb of the bar.
     */
    public class Thumb {
        /**
         * Read directly by the outer class; changes from outside go through setValue.
         */
        private int value;

        Thumb(int value) {
            this.value = value;
        }

        /**
         * Places the thumb, kept within the bar's range, and reports the change.
         */
        public Thumb setValue(int value) {
            // Returns the thumb, so calls can be chained.
            changeValue(this, value);
            return this;
        }
    }

    /**
     * Called on the thread that handles the touch or the setValue call, after the new value has
     * been stored.
     */
    public interface OnThumbValueChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }
}
