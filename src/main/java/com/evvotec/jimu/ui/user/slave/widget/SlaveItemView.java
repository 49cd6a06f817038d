/*
 * Shows circular account avatars spread over the CoverLayout rows of an inflated layout, hides
 * rows that aren't needed and forwards each tap as the tapped account. initViews collects the
 * CoverLayouts and their ImageViews once, in row order. setData fills them from a SlaveGroup.
 * onClick reads the account stored as each image's tag and hands it to the listener.
 */
package com.evvotec.jimu.ui.user.slave.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.AccountModel;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.ui.user.slave.SlaveGroup;

import java.util.ArrayList;

/**
 * 组团 item view
 */
public class SlaveItemView extends LinearLayout implements View.OnClickListener {
    /**
     * ImageViews found inside the CoverLayouts, in row then cell order; index i shows cover i.
     */
    private ArrayList<ImageView> itemImages;
    private ArrayList<View> coverLayouts;
    /**
     * Cells per row, used only to work out how many CoverLayouts to show.
     */
    private int itemsPerRow = 5;
    private OnCoverClickListener listener;

    public SlaveItemView(Context context) {
        this(context, null);
    }

    public SlaveItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlaveItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_slave_item, this, true);
        itemImages = new ArrayList<>();
        coverLayouts = new ArrayList<>();
        // Only direct children are checked, and only ImageViews declared inside each CoverLayout
        // are collected, so the layout file fixes the number of cells.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CoverLayout) {
                coverLayouts.add(child);
                for (int j = 0; j < ((CoverLayout)child).getChildCount(); j++) {
                    View cell = ((CoverLayout) child).getChildAt(j);
                    if (cell instanceof ImageView) {
                        itemImages.add((ImageView) cell);
                    }
                }
            }
        }
    }

    /**
     * coverUrls must not outnumber the collected images, and accounts needs an entry for every URL
     * index. Otherwise get() throws IndexOutOfBoundsException.
     */
    public void setData(SlaveGroup slaveGroup) {
        // show covers
        for (int i = 0; i < slaveGroup.coverUrls.size(); i++) {
            ImageView imageView = itemImages.get(i);
            imageView.setVisibility(VISIBLE);
            ImageLoader.getInstance().loadCircleImageTarget(getContext(), imageView, slaveGroup.coverUrls.get(i));
            imageView.setTag(slaveGroup.accounts.get(i));
            imageView.setOnClickListener(this);
        }
        // Unused images are hidden from the end as INVISIBLE, so they keep their space in the row.
        int leftItemSize = itemImages.size() - slaveGroup.coverUrls.size();
        for (int i = 0; i < leftItemSize; i++) {
            itemImages.get(itemImages.size() - i - 1).setVisibility(INVISIBLE);
        }
        // show or hide CoverLayout
        int lineCount = (slaveGroup.coverUrls.size() + itemsPerRow - 1) / itemsPerRow;
        // With at most one line, every layout after the first is hidden. With more lines, layouts
        // past lineCount keep the visibility they already had.
        if (lineCount <= 1) {
            for (int i = 1; i < coverLayouts.size(); i++) {
                coverLayouts.get(i).setVisibility(GONE);
            }
        }
        for (int i = 0; i < lineCount; i++) {
            coverLayouts.get(i).setVisibility(VISIBLE);
        }
    }

    public void setOnCoverClickListener(OnCoverClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag is the account stored with this image in setData, so a click reports the account
        // at the same index as the cover.
        AccountModel account = (AccountModel) v.getTag();
        if (listener != null) {
            listener.onCoverClick(account);
        }
    }

    public interface OnCoverClickListener {
        void onCoverClick(AccountModel account);
    }
}
