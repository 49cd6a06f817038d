/*
 * A list row for one group: a dated title strip with a count, a row of round cover pictures from
 * CoverLayout, and a load-more button. setData binds a SlaveGroup each time the row is used. It
 * restyles the title according to whether the group's timestamp falls on today and wires a fresh
 * cover adapter. Clicks go out through one optional OnItemActionListener: a cover click carries
 * the account bound to that cover, and the button click carries the button view.
 */
package com.evvotec.jimu.ui.user.slave.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveto.dev.utils.ScreenUtils;
import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.AccountModel;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.ui.user.slave.SlaveGroup;
import com.evvotec.jimu.utils.JimuUtils;

import java.util.List;

/**
 * 组团 item view
 */
public class SlaveGroupView extends LinearLayout implements View.OnClickListener {
    private CoverLayout coverLayout;
    private LinearLayout titleContainer;
    private TextView titleView;
    private TextView sizeView;
    private ImageView loadMoreButton;
    /**
     * May stay null; every use checks for null, so clicks are ignored in that case.
     */
    private OnItemActionListener listener;

    public SlaveGroupView(Context context) {
        // The shorter constructors chain to the three-argument one, so initViews runs once however
        // the view is created.
        this(context, null);
    }

    public SlaveGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlaveGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflated with attachToRoot set to true, so the layout's children become children of this
        // vertical LinearLayout and the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_slave_item, this, true);
        coverLayout = findViewById(R.id.cover_layout);
        titleContainer = findViewById(R.id.llTitleContainer);
        titleView = findViewById(R.id.tvTitle);
        sizeView = findViewById(R.id.tvSize);
        loadMoreButton = findViewById(R.id.ivLoadMore);
    }

    /**
     * 为{@link CoverLayout}设置数据
     * @param group slave group
     */
    public void setData(final SlaveGroup group) {
        // The title is styled first, so a bad timestamp throws before the button or covers are
        // touched.
        setTitle(group);
        // The load-more button is visible only while the group is expanded.
        loadMoreButton.setVisibility(group.expanded ? VISIBLE : GONE);
        // Set on every bind; it always points to this row, so repeated binds just replace the same
        // listener.
        loadMoreButton.setOnClickListener(this);
        // A new adapter is created on each bind and closes over this group, so a recycled row
        // reads the new group's covers and accounts.
        coverLayout.setAdapter(new CoverLayout.CoverAdapter<String>() {
            @Override
            public List<String> getItems() {
                // CoverLayout reads this list when the adapter is set and again on each click.
                return group.coverUrls;
            }

            @Override
            public ImageView createItemView(Context context) {
                // Item views are built here without any data; bindItem fills them in.
                ImageView v = new ImageView(context);
                GradientDrawable gradientDrawable = new GradientDrawable();
                // A 2dp white oval ring with matching 2dp padding keeps the loaded image inside
                // the ring.
                gradientDrawable.setStroke(ScreenUtils.dpToPx(context, 2.0F), Color.WHITE);
                gradientDrawable.setShape(GradientDrawable.OVAL);
                v.setBackground(gradientDrawable);
                int padding = ScreenUtils.dpToPx(context, 2.0F);
                v.setPadding(padding, padding, padding, padding);
                return v;
            }

            @Override
            public void onItemClick(Context context, ImageView itemView, int position, List<String> items) {
                // The account comes from the tag that bindItem wrote for the same position.
                AccountModel account = (AccountModel) itemView.getTag();
                if (listener != null) {
                    listener.onCoverClick(account);
                }
            }

            @Override
            public void bindItem(Context context, ImageView itemView, String item, int position) {
                // Each cover URL is loaded as a circle into the padded view, inside the white
                // ring.
                ImageLoader.getInstance().loadCircleImageTarget(context, itemView, item);
                // accounts must have an entry for every cover index, or get() throws
                // IndexOutOfBoundsException.
                itemView.setTag(group.accounts.get(position));
            }
        });
    }

    private void setTitle(SlaveGroup group) {
        // title holds Unix seconds as text, multiplied to milliseconds. "1500000000" becomes
        // 1500000000000. A non-numeric title throws NumberFormatException.
        boolean isToday = DateUtils.isToday(Long.valueOf(group.title) * 1000L);
        if (isToday) {
            // Both branches set every field, so a reused row is fully restyled whichever date it
            // gets. Only colour, background and icon differ.
            int textColor = getResources().getColor(R.color.slave_text_color_0);
            titleContainer.setBackgroundResource(R.drawable.radius_all_write_bg);
            // group.count is converted to text with String.valueOf, because passing the int
            // straight to setText would be read as a resource id.
            sizeView.setText(String.valueOf(group.count));
            sizeView.setTextColor(textColor);
            // The displayed date text comes from the raw seconds string, not from the millisecond
            // value used for the today check.
            titleView.setText(JimuUtils.formatTimestampDate(group.title));
            titleView.setTextColor(textColor);
            sizeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_like, 0 ,0, 0);
        }else {
            int textColor = getResources().getColor(R.color.slave_text_color);
            titleContainer.setBackgroundResource(R.drawable.radius_all_grey_slave_bg);
            sizeView.setText(String.valueOf(group.count));
            sizeView.setTextColor(textColor);
            titleView.setText(JimuUtils.formatTimestampDate(group.title));
            titleView.setTextColor(textColor);
            sizeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_otherlike, 0 ,0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the load-more button registers this listener.
        int i = v.getId();
        if (i == R.id.ivLoadMore) {
            if (listener != null) {
                listener.onLoadMoreClick(v);
            }
        }
    }

    public void setListener(OnItemActionListener listener) {
        // One listener per row: a new call replaces the old one, and null turns the callbacks off.
        this.listener = listener;
    }

    public interface OnItemActionListener {
        void onLoadMoreClick(View v);
        void onCoverClick(AccountModel account);
    }
}
