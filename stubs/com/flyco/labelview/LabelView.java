// Stand-in for FlycoLabelView (com.flyco.labelview), not served: a small replacement, a corner label:
// a band across the top-left corner with its text.
package com.flyco.labelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class LabelView extends View {
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path band = new Path();
    private final float distance;
    private final float bandHeight;
    private String text = "";

    public LabelView(Context context) {
        this(context, null);
    }

    /**
     * XML attributes are not read here, so every label is the same orange band in the top-left
     * corner; FlycoLabelView takes its text, colors, size and corner from layout attributes.
     */
    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        distance = dp(16);
        bandHeight = dp(18);
        bandPaint.setColor(Color.parseColor("#FF5722"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (distance + bandHeight);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float outer = distance + bandHeight;
        band.reset();
        band.moveTo(0, distance);
        band.lineTo(distance, 0);
        band.lineTo(outer, 0);
        band.lineTo(0, outer);
        band.close();
        canvas.drawPath(band, bandPaint);
        // The text runs along the band's middle line, from (0, mid) to (mid, 0).
        float mid = distance + bandHeight / 2;
        canvas.save();
        canvas.translate(mid / 2, mid / 2);
        canvas.rotate(-45);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(text, 0, -(metrics.ascent + metrics.descent) / 2, textPaint);
        canvas.restore();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
