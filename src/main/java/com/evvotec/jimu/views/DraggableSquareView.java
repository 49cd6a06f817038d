package com.evvotec.jimu.views;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.CoverBean;
import com.evvotec.jimu.ui.user.edit.EditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile photo grid of the edit screen: square slots, three in a row, the covers first in
 * order and then the empty slots. A photo touched and moved follows the finger and takes the slot
 * it is dropped on, the others close up around it; a tap on a photo offers removing it, a tap on
 * an empty slot opens EditActivity's camera/album choice.
 */
public class DraggableSquareView extends ViewGroup {

    private static final int SLOTS = 6;
    private static final int COLUMNS = 3;

    /**
     * The slot views in slot order.
     */
    private final List<DraggableItemView> items = new ArrayList<>();
    private final int spacing;
    private final int touchSlop;
    private int slotSize;

    private DraggableItemView touched;
    private DraggableItemView dragging;
    private float downX;
    private float downY;
    private float grabX;
    private float grabY;
    private int dragLeft;
    private int dragTop;

    public DraggableSquareView(Context context) {
        this(context, null);
    }

    public DraggableSquareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = getResources().getDimensionPixelSize(R.dimen.drag_square_spacing);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
        for (int i = 0; i < SLOTS; i++) {
            DraggableItemView item = new DraggableItemView(context);
            items.add(item);
            addView(item);
        }
    }

    /**
     * Shows the covers in list order; slots after them are empty.
     */
    public void setCovers(List<CoverBean> covers) {
        for (int i = 0; i < SLOTS; i++) {
            items.get(i).setCover(covers != null && i < covers.size() ? covers.get(i) : null);
        }
        requestLayout();
    }

    /**
     * The view showing the photo at position, or null when that slot is empty.
     */
    public DraggableItemView getItemView(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        DraggableItemView item = items.get(position);
        return item.getCover() != null ? item : null;
    }

    private int coverCount() {
        int count = 0;
        for (DraggableItemView item : items) {
            if (item.getCover() != null) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        slotSize = (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS;
        int rows = (SLOTS + COLUMNS - 1) / COLUMNS;
        int childSpec = MeasureSpec.makeMeasureSpec(Math.max(0, slotSize), MeasureSpec.EXACTLY);
        for (DraggableItemView item : items) {
            item.measure(childSpec, childSpec);
        }
        setMeasuredDimension(width, rows * slotSize + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < items.size(); i++) {
            DraggableItemView item = items.get(i);
            int left = item == dragging ? dragLeft : slotLeft(i);
            int top = item == dragging ? dragTop : slotTop(i);
            item.layout(left, top, left + slotSize, top + slotSize);
        }
    }

    private int slotLeft(int position) {
        return getPaddingLeft() + (position % COLUMNS) * (slotSize + spacing);
    }

    private int slotTop(int position) {
        return getPaddingTop() + (position / COLUMNS) * (slotSize + spacing);
    }

    /**
     * The slot under the point, or -1 outside the grid.
     */
    private int slotAt(float x, float y) {
        if (slotSize <= 0) {
            return -1;
        }
        int column = (int) ((x - getPaddingLeft()) / (slotSize + spacing));
        int row = (int) ((y - getPaddingTop()) / (slotSize + spacing));
        if (x < getPaddingLeft() || y < getPaddingTop() || column >= COLUMNS || row * COLUMNS + column >= SLOTS) {
            return -1;
        }
        return row * COLUMNS + column;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The dragged photo is drawn last, above the others.
        int draggingIndex = dragging == null ? -1 : indexOfChild(dragging);
        if (draggingIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return draggingIndex;
        }
        return i >= draggingIndex ? i + 1 : i;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                int slot = slotAt(x, y);
                if (slot < 0) {
                    return false;
                }
                touched = items.get(slot);
                downX = x;
                downY = y;
                if (touched.getCover() != null) {
                    // A photo may be dragged any way, so the scrolling parent must not take the
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (touched == null) {
                    return false;
                }
                if (dragging == null && touched.getCover() != null
                        && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = touched;
                    int position = items.indexOf(dragging);
                    grabX = downX - slotLeft(position);
                    grabY = downY - slotTop(position);
                }
                if (dragging != null) {
                    dragLeft = (int) (x - grabX);
                    dragTop = (int) (y - grabY);
                    int target = slotAt(dragLeft + slotSize / 2f, dragTop + slotSize / 2f);
                    // Photos stay together at the front: a drop past the last photo lands on it.
                    target = Math.min(target, coverCount() - 1);
                    if (target >= 0 && target != items.indexOf(dragging)) {
                        items.remove(dragging);
                        items.add(target, dragging);
                    }
                    requestLayout();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging != null) {
                    dragging = null;
                    // The covers take their new slots as their ord, so a later rebind and the
                    // save keep the order shown.
                    for (int i = 0; i < coverCount(); i++) {
                        items.get(i).getCover().setOrd(i);
                    }
                    requestLayout();
                    invalidate();
                } else if (touched != null) {
                    onSlotTap(touched);
                }
                touched = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = null;
                touched = null;
                requestLayout();
                return true;
            default:
                return true;
        }
    }

    private void onSlotTap(final DraggableItemView item) {
        if (!(getContext() instanceof EditActivity)) {
            return;
        }
        final EditActivity activity = (EditActivity) getContext();
        if (item.getCover() == null) {
            activity.showPicDialog(SLOTS - coverCount(), false);
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog_style).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_remove_pic_layout);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.findViewById(R.id.btn_remove).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.removeCoverByUrl(item.getCover().getUrl());
                // The emptied slot moves behind the remaining photos, which keep their order.
                item.setCover(null);
                items.remove(item);
                items.add(item);
                requestLayout();
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.btn_dismiss).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
