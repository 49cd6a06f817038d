/*
 * Draws letter-group headers for the area list, reading each row's AreaCodeItem from the view tag
 * set in AreaCodeAdapter. getItemOffsets opens a header-height gap above each group's first row,
 * and onDraw paints the header there. onDrawOver then paints a sticky header for the first visible
 * row's group, which the next group's header pushes up. It requires a LinearLayoutManager.
 */
package com.evvotec.jimu.ui.account.areaselect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AreaCodeGroupDecoration extends RecyclerView.ItemDecoration {
    private int groupHeaderHeight;
    private Paint textPaint;
    private Paint bgPaint;

    public AreaCodeGroupDecoration(int groupHeaderHeight, Paint textPaint, Paint bgPaint) {
        this.groupHeaderHeight = groupHeaderHeight;
        this.textPaint = textPaint;
        this.bgPaint = bgPaint;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        AreaCodeItem item = (AreaCodeItem) view.getTag();
        // Only group-first rows get the top gap, which onDraw fills with the header.
        if (item.isGroupFirst()) {
            outRect.set(0, groupHeaderHeight, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        final int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        if (RecyclerView.NO_POSITION != firstVisiblePosition
                && parent.findViewHolderForAdapterPosition(firstVisiblePosition) != null) {
            View currentItemView = parent.findViewHolderForAdapterPosition(firstVisiblePosition).itemView;
            AreaCodeItem item = (AreaCodeItem) currentItemView.getTag();
            // Checks whether the row after the first visible one starts a new group, so the sticky
            // header can be pushed.
            boolean nextIsHeader = false;
            RecyclerView.ViewHolder nextHolder = parent.findViewHolderForAdapterPosition(firstVisiblePosition+ 1);
            View nextItemView = nextHolder != null ? nextHolder.itemView : null;
            if (nextItemView != null) {
                final AreaCodeItem nextItemTag = (AreaCodeItem) nextItemView.getTag();
                nextIsHeader = nextItemTag.isGroupFirst();
            }
            drawStickyHeader(c, currentItemView, item.getGroupName(), nextIsHeader);
        }
    }

    private void drawStickyHeader(Canvas c, View itemView, String headerText, boolean nextIsHeader) {
        final int top;
        final int bottom;
        // With a header height of 40, a first row whose bottom is at 25 and a next row that starts
        // a group, the header spans -15 to 25 and slides off the top. Otherwise it stays pinned
        // from 0 to 40.
        if (nextIsHeader && itemView.getBottom() < groupHeaderHeight) {
            top = itemView.getBottom() - groupHeaderHeight;
            bottom = itemView.getBottom();
        } else {
            top = 0;
            bottom = groupHeaderHeight;
        }
        c.drawRect(0, top, itemView.getRight(), bottom, bgPaint);
        final Rect textRect = new Rect();
        textPaint.getTextBounds(headerText, 0, headerText.length(), textRect);
        // Baseline at the header's middle plus half the text height: with height 40 and text
        // height 20, it sits at top + 30.
        c.drawText(headerText, 0, top + groupHeaderHeight / 2 + textRect.height() / 2, this.textPaint);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View view = parent.getChildAt(i);
            final AreaCodeItem item = (AreaCodeItem) view.getTag();
            if (item.isGroupFirst()) {
                drawGroupHeader(c, parent.getChildAt(i), item.getGroupName());
            }
        }
    }

    private void drawGroupHeader(Canvas c, View view, String headerText) {
        // Fills the gap that getItemOffsets reserved directly above the row.
        final int top = view.getTop() - groupHeaderHeight;
        final int bottom = view.getTop();
        c.drawRect(0, top, view.getRight(), bottom, bgPaint);
        final Rect textRect = new Rect();
        textPaint.getTextBounds(headerText, 0, headerText.length(), textRect);
        c.drawText(headerText, 0, top + groupHeaderHeight / 2 + textRect.height() / 2, this.textPaint);
    }
}
