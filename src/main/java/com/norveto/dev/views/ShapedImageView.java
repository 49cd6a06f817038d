/*
 * Reads the shape and corner radius once from XML attributes and builds a clip path whenever the
 * view's size changes. Every draw of the image is clipped to that path. Any siv_shape value other
 * than the circle's 0 gives the rounded rectangle.
 */
package com.norveto.dev.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norveto.dev.R;

/**
 * An ImageView that clips its content to a circle (the default) or, with
 * {@code app:siv_shape="round_rect"}, to a rectangle with {@code app:siv_radius} corners.
 */
public class ShapedImageView extends ImageView {

    private static final int SHAPE_CIRCLE = 0;

    private final Path clipPath = new Path();
    private int shape;
    private float radius;

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapedImageView);
        shape = a.getInt(R.styleable.ShapedImageView_siv_shape, SHAPE_CIRCLE);
        radius = a.getDimension(R.styleable.ShapedImageView_siv_radius, 0);
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        if (shape == SHAPE_CIRCLE) {
            // The circle is centred in the view, with the shorter side as its diameter: a 200x100
            // view gets centre (100, 50) and radius 50.
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring confines the clip to the image content drawn by ImageView.onDraw.
        int saved = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
