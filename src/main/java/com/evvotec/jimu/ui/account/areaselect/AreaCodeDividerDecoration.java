/*
 * Draws a one-pixel divider over the bottom edge of each visible row except the last, inset by the
 * given margins. It reserves no extra space.
 */
package com.evvotec.jimu.ui.account.areaselect;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AreaCodeDividerDecoration extends RecyclerView.ItemDecoration {
    private final int leftMargin;
    private final int rightMargin;
    private final Drawable divider;

    public AreaCodeDividerDecoration(Drawable divider, int leftMargin, int rightMargin) {
        this.divider = divider;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        // Stops at childCount - 1, so the last visible child gets no divider.
        for (int i = 0; i < childCount - 1; i++) {
            final View view = parent.getChildAt(i);
            // A child with bottom 120 gets bounds 119 to 120. The left inset is measured from x 0,
            // and the right inset from the child's right edge.
            int top = view.getBottom() - 1;
            int bottom = top + 1;
            divider.setBounds(leftMargin, top, view.getRight() - rightMargin, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No offset is added, so the line covers the row's last pixel row.
        super.getItemOffsets(outRect, view, parent, state);
    }
}
