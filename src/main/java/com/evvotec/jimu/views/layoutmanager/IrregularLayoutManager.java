package com.evvotec.jimu.views.layoutmanager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertically scrolling grid of spanCount columns whose cells span several columns and rows
 * (LayoutParams.columnSpan / rowSpan, set by the adapter when it binds a cell). A row is as tall as
 * a column is wide. Each cell takes the first free place, row by row from the top, so small cells
 * fill the gaps beside large ones.
 */
public class IrregularLayoutManager extends RecyclerView.LayoutManager {

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public int columnSpan = 1;
        public int rowSpan = 1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private final int spanCount;
    /**
     * The place of each laid-out position, in columns and rows.
     */
    private final List<Rect> cells = new ArrayList<>();
    /**
     * The taken columns of each row.
     */
    private final List<boolean[]> rows = new ArrayList<>();
    private final Rect decorInsets = new Rect();
    private int scrollOffset;

    public IrregularLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            forgetFrom(0);
            scrollOffset = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        // The spans are known once a cell is bound, so every new position is bound once to be
        // placed.
        for (int position = cells.size(); position < state.getItemCount(); position++) {
            View view = recycler.getViewForPosition(position);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            cells.add(place(lp.columnSpan, lp.rowSpan));
            recycler.recycleView(view);
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        fill(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(scrollOffset + dy, maxScroll()));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return visibleHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight();
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeAllViews();
        forgetFrom(0);
        scrollOffset = 0;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        forgetFrom(0);
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        forgetFrom(positionStart);
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        forgetFrom(positionStart);
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        forgetFrom(positionStart);
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        forgetFrom(Math.min(from, to));
    }

    /**
     * Lays out the cells that show between scrollOffset and the bottom edge and recycles the rest.
     */
    private void fill(RecyclerView.Recycler recycler) {
        float unit = unit();
        int top = getPaddingTop() - scrollOffset;
        for (int position = 0; position < cells.size() && position < getItemCount(); position++) {
            Rect cell = cells.get(position);
            int cellTop = top + Math.round(cell.top * unit);
            int cellBottom = top + Math.round(cell.bottom * unit);
            if (cellBottom <= getPaddingTop() || cellTop >= getHeight() - getPaddingBottom()) {
                continue;
            }
            int cellLeft = getPaddingLeft() + Math.round(cell.left * unit);
            int cellRight = getPaddingLeft() + Math.round(cell.right * unit);
            View view = recycler.getViewForPosition(position);
            addView(view);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            calculateItemDecorationsForChild(view, decorInsets);
            int width = cellRight - cellLeft - lp.leftMargin - lp.rightMargin - decorInsets.left - decorInsets.right;
            int height = cellBottom - cellTop - lp.topMargin - lp.bottomMargin - decorInsets.top - decorInsets.bottom;
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY));
            layoutDecoratedWithMargins(view, cellLeft, cellTop, cellRight, cellBottom);
        }
        List<RecyclerView.ViewHolder> leftOver = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : leftOver) {
            recycler.recycleView(holder.itemView);
        }
    }

    /**
     * Takes the first free place for a cell of the given spans, scanning row by row from the top.
     */
    private Rect place(int columnSpan, int rowSpan) {
        int width = Math.max(1, Math.min(columnSpan, spanCount));
        int height = Math.max(1, rowSpan);
        for (int row = 0; ; row++) {
            for (int column = 0; column + width <= spanCount; column++) {
                if (isFree(column, row, width, height)) {
                    Rect cell = new Rect(column, row, column + width, row + height);
                    take(cell);
                    return cell;
                }
            }
        }
    }

    private boolean isFree(int column, int row, int width, int height) {
        for (int r = row; r < row + height && r < rows.size(); r++) {
            boolean[] taken = rows.get(r);
            for (int c = column; c < column + width; c++) {
                if (taken[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    private void take(Rect cell) {
        while (rows.size() < cell.bottom) {
            rows.add(new boolean[spanCount]);
        }
        for (int r = cell.top; r < cell.bottom; r++) {
            for (int c = cell.left; c < cell.right; c++) {
                rows.get(r)[c] = true;
            }
        }
    }

    /**
     * Drops the places from position on; they are taken again at the next layout.
     */
    private void forgetFrom(int position) {
        if (position >= cells.size()) {
            return;
        }
        cells.subList(Math.max(0, position), cells.size()).clear();
        rows.clear();
        for (Rect cell : cells) {
            take(cell);
        }
    }

    private float unit() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) spanCount;
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int contentHeight() {
        return Math.round(rows.size() * unit());
    }

    private int maxScroll() {
        return Math.max(0, contentHeight() - visibleHeight());
    }
}
