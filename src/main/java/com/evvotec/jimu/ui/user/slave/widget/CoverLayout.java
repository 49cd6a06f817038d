/*
 * Lays out image cells in a grid with a fixed number of columns and equal square cells, whose side
 * comes from the available width. setAdapter is the entry point. It makes the child count match
 * the adapter's list, reusing ImageViews kept in cachedViews, binds every item once and requests a
 * layout. onMeasure then computes cellSize and the height from the stored list. onLayout places
 * child i at row i / columns, column i % columns using that cellSize, so it needs a measure pass
 * after the list changes.
 */
package com.evvotec.jimu.ui.user.slave.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvotec.jimu.R;

import java.util.ArrayList;
import java.util.List;

public class CoverLayout extends ViewGroup {

    private CoverAdapter adapter;
    private int columns = 5;
    private int rows = 2;
    private final float verticalSpacing;
    private final float horizontalSpacing;
    /**
     * Last non-empty list taken from the adapter. Its size is the number of cells measured and
     * laid out, and setAdapter keeps the child count equal to it.
     */
    private List<?> items;
    /**
     * Every view obtainItemView has created, indexed by position. Views removed from the layout
     * stay here and are added back when the list grows again.
     */
    private final ArrayList<ImageView> cachedViews;
    private float cellSize;

    public CoverLayout(Context context) {
        this(context, null);
    }

    public CoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoverLayout);
        // Columns, rows, vertical spacing and horizontal spacing default to 5, 2, 5dp and 5dp.
        columns = typedArray.getInt(R.styleable.CoverLayout_coverColumns, 5);
        rows = typedArray.getInt(R.styleable.CoverLayout_coverRows, 2);
        verticalSpacing = typedArray.getDimension(R.styleable.CoverLayout_coverVerticalSpacing, dpToPx(5));
        horizontalSpacing = typedArray.getDimension(R.styleable.CoverLayout_coverHorizontalSpacing, dpToPx(5));
        typedArray.recycle();
        cachedViews = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = 0;
        // With no items the height is 0 and the width is the spec size minus padding.
        if (items != null && !items.isEmpty()) {
            // 每个item是正方形
            cellSize = (width - horizontalSpacing * (columns - 1)) / columns;
            // 需要多少行
            int currentRowCount = items.size() / columns + (items.size() % columns != 0 ? 1 : 0);
            // Spacing is added after every row, including the last, so 2 rows of 208 px with 10 px
            // spacing give 436 px plus the vertical padding.
            height = (int) (currentRowCount * (cellSize + verticalSpacing) + getPaddingBottom() + getPaddingTop());
            width = (int) (columns * cellSize + horizontalSpacing * (columns - 1) + getPaddingRight() + getPaddingLeft());
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (items == null) {
            return;
        }
        int itemCount = items.size();
        // Children are never measured; each gets its bounds here straight from cellSize. With 5
        // columns, item 7 goes to row 1, column 2, with its left edge 2 * (208 + 10) = 436 px past
        // the left padding.
        for (int i = 0; i < itemCount; i++) {
            final int row = i / columns;
            final int column = i % columns;
            final int left = (int) (column * (cellSize + horizontalSpacing) + getPaddingLeft());
            final int top = (int) (row * (cellSize + verticalSpacing) + getPaddingTop());
            final int right = (int) (left + cellSize);
            final int bottom = (int) (top + cellSize);
            getChildAt(i).layout(left, top, right, bottom);
        }
    }

    public int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 5 dp at density 2.75 is 13.75 + 0.5, which truncates to 14,
        // and -5 dp gives -14.
        return (int) (dp * density + 0.5f * (dp >= 0 ? 1 : -1));
    }

    /**
     * createItemView runs once per new position and bindItem runs for every item on each
     * setAdapter call. onItemClick receives the list the adapter returns at click time.
     */
    public interface CoverAdapter<T> {
        ImageView createItemView(Context context);
        void bindItem(Context context, ImageView itemView, T item, int position);
        void onItemClick(Context context, ImageView itemView, int position, List<T> items);
        List<T> getItems();
    }

    /**
     * 数据设置
     * @param adapter 数据以及点击事件交给 CoverAdapter 进行处理
     */
    public void setAdapter(@NonNull CoverAdapter adapter) {
        this.adapter = adapter;
        final  List<?> items = adapter.getItems();
        if (items == null || items.isEmpty()) {
            // An empty or null list only hides the layout; the existing children and the stored
            // list stay as they were.
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
            int itemCount = items.size();
            if (this.items == null) {
                for (int i = 0; i < itemCount; i++) {
                    final ImageView itemView = obtainItemView(i);
                    // A null view ends the call before the list is stored, so nothing is bound or
                    // laid out for it.
                    if (itemView == null) return;
                    addView(itemView, generateDefaultLayoutParams());
                }
            }else {
                if (this.items.size() > items.size()) {
                    // Surplus cells are removed from the end but remain in cachedViews.
                    removeViews(items.size(), this.items.size() - items.size());
                }else if (this.items.size() < items.size()) {
                    for (int i = this.items.size(); i < items.size(); i++) {
                        final ImageView itemView = obtainItemView(i);
                        if (itemView == null) return;
                        addView(itemView, generateDefaultLayoutParams());
                    }
                }
            }
            this.items = items;
            // Bound once per list: a load on every layout pass would clear and set each image
            // again, and each new image asks for another layout.
            for (int i = 0; i < itemCount; i++) {
                adapter.bindItem(getContext(), (ImageView) getChildAt(i), items.get(i), i);
            }
            requestLayout();
        }
    }

    private ImageView obtainItemView(int i) {
        if (i < cachedViews.size()) {
            return cachedViews.get(i);
        }else {
            // The click listener captures this position and reads the adapter field when clicked,
            // so it reports to whichever adapter is set at that time.
            final ImageView itemView = adapter.createItemView(getContext());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onItemClick(getContext(), itemView, i, adapter.getItems());
                }
            });
            cachedViews.add(itemView);
            return itemView;
        }
    }
}
