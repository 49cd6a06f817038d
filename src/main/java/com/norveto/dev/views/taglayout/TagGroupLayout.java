/*
 * setTags replaces all children with freshly built TextViews, each with fixed padding, a single
 * line and a click listener that reports its index and text. onMeasure and onLayout walk the
 * visible children with the same wrapping rule. A child goes on the current row unless the row
 * already holds something and the child would pass the available width. Measuring adds the row
 * heights into the layout's height, and layout places the children where that rule puts them.
 */
package com.norveto.dev.views.taglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norveto.dev.utils.ScreenUtils;

import java.util.List;

/**
 * Flow layout of tags: one TextView per string, placed left to right and wrapped into rows. The
 * caller styles each tag as it is made; a tap on a tag is reported with its position and text.
 */
public class TagGroupLayout extends ViewGroup {

    public interface OnItemCheckedListener {
        /**
         * For tags made by setTags, checked is the tag's String text.
         */
        void onItemChecked(int position, Object checked);
    }

    public interface TagDecorator {
        void decorate(TextView tv);
    }

    public interface OnTagCreatedListener {
        void onTagCreated(TextView tag);
    }

    private int horizontalSpacing;
    private int verticalSpacing;
    private OnItemCheckedListener onItemCheckedListener;

    public TagGroupLayout(Context context) {
        this(context, null);
    }

    public TagGroupLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults of 8 dp between tags and 4 dp between rows, converted to px once at
        // construction.
        horizontalSpacing = ScreenUtils.dpToPx(context, 8);
        verticalSpacing = ScreenUtils.dpToPx(context, 4);
    }

    /**
     * Spacing between tags in a row and between rows, in px.
     */
    public void setSpacing(int horizontal, int vertical) {
        horizontalSpacing = horizontal;
        verticalSpacing = vertical;
        requestLayout();
    }

    /**
     * The same as setSpacing.
     */
    public void setTagSpacing(int horizontal, int vertical) {
        setSpacing(horizontal, vertical);
    }

    /**
     * Replaces the tags; the decorator styles each new TextView.
     */
    public void setTags(List<String> tags, TagDecorator decorator) {
        // A null list throws NullPointerException after the old tags have been removed.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TextView tag = createTag(i, tags.get(i));
            if (decorator != null) {
                decorator.decorate(tag);
            }
            addView(tag);
        }
    }

    /**
     * The same as setTags with a decorator.
     */
    public void setTags(List<String> tags, final OnTagCreatedListener listener) {
        setTags(tags, listener == null ? null : new TagDecorator() {
            @Override
            public void decorate(TextView tv) {
                listener.onTagCreated(tv);
            }
        });
    }

    public void setOnItemChecked(OnItemCheckedListener listener) {
        this.onItemCheckedListener = listener;
    }

    private TextView createTag(final int position, final String text) {
        TextView tag = new TextView(getContext());
        int padH = ScreenUtils.dpToPx(getContext(), 10);
        int padV = ScreenUtils.dpToPx(getContext(), 4);
        tag.setPadding(padH, padV, padH, padV);
        tag.setSingleLine();
        tag.setText(text);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckedListener != null) {
                    // position and text are fixed when the tag is made, but the listener is read
                    // at click time, so a listener set after setTags still receives clicks.
                    onItemCheckedListener.onItemChecked(position, text);
                }
            }
        });
        return tag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every tag fits on one row.
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, maxRowWidth), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            // Wraps only when the row already holds a tag, so a tag wider than the row still gets
            // a row of its own.
            if (rowWidth > 0 && rowWidth + horizontalSpacing + w > maxRowWidth) {
                height += rowHeight + verticalSpacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            // E.g. with 300 px available, spacing 16 and tags 120, 120 and 80 wide, the first two
            // make a 256 px row; the third would need 352 and starts a second row.
            rowWidth += (rowWidth > 0 ? horizontalSpacing : 0) + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // The widest row decides the wanted width, so a WRAP_CONTENT layout hugs its content.
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        // The last row's height is added here because the loop adds a row's height only when the
        // next row begins; with no visible tags the height is just the padding.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the sum within an AT_MOST limit and uses the given size for EXACTLY.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit in local coordinates comes from the size the parent gave, not from
        // onMeasure's row width.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrapping rule as onMeasure: x past the left padding means the row already holds
            // a tag.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // Spacing is added after each tag, so a following tag that fits starts
            // horizontalSpacing to the right.
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
