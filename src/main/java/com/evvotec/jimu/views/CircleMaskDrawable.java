/*
 * Draws a translucent dark circle as wide as the canvas into an offscreen layer, then clears the
 * upper part of it with a CLEAR rectangle so that only a segment at the bottom of the circle
 * stays. Because the clearing happens inside the layer, it removes only the circle's pixels, and
 * restoreToCount then blends the remaining segment onto whatever lies under the drawable.
 */
package com.evvotec.jimu.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

public class CircleMaskDrawable extends Drawable {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Override
    public void draw(Canvas canvas) {
        int width = canvas.getWidth();

        int saveCount = canvas.saveLayer(0, 0, width, canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // The circle's centre is (radius, radius), so it fills a square the width of the canvas.
        // For a width of 100 the centre is (50, 50) with radius 50; any canvas height above the
        // width is left empty.
        int radius = width / 2;
        paint.setColor(0xd9000000);
        canvas.drawCircle(radius, radius, radius, paint);

        // 清除圆的上部，只留下底部的一段
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Under CLEAR the colour has no effect, because every covered pixel is set to transparent.
        paint.setColor(0xff66aaff);
        // The clear covers the top 72% of the width. For a width of 100, rows 0 to 72 are wiped,
        // which leaves the circle's band from 72 to 100.
        canvas.drawRect(0, 0, width, (float) (width * 7.2 / 10.0), paint);


        // The paint is a field reused on every draw, so the mode is reset here so that the next
        // circle is painted normally.
        paint.setXfermode(null);
        // 与 saveLayer 配对
        canvas.restoreToCount(saveCount);

    }

    /**
     * Alpha is ignored, and so is the colour filter below, so callers cannot tint or fade this
     * mask.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }


}
