/*
 * Shows each string item as a round avatar in a RecyclerView, passing the string to ImageLoader as
 * the image to load. Every holder wraps a bare ImageView built in code, with a white oval ring and
 * a fixed 60 dp size, and convert loads a circle image into that view.
 */
package com.evvotec.jimu.ui.user.slave;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norveto.dev.utils.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvotec.jimu.App;
import com.evvotec.jimu.helper.ImageLoader;

class SlaveAvatarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final SlaveView view;

    SlaveAvatarAdapter(SlaveView activity) {
        // Starts with no data; items arrive later through the base adapter's data methods.
        super(null);
        this.view = activity;
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        // No layout is inflated, so the holder's item view is the ImageView itself.
        return new BaseViewHolder(createAvatarView(parent.getContext()));
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // This cast holds because createBaseViewHolder() makes the ImageView itself the item view.
        ImageView avatarView = (ImageView) helper.itemView;
        // The image is requested with the application context, not the context that built the
        // view.
        ImageLoader.getInstance().loadCircleImageTarget(App.getContext(), avatarView, item);
    }

    private ImageView createAvatarView(Context context) {
        ImageView imageView = new ImageView(context);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The 2 dp stroke equals the padding below, so the loaded circle sits just inside the
        // white ring; at density 3 both come to 6 px.
        int stroke = ScreenUtils.dpToPx(context, 2.0F);
        gradientDrawable.setStroke(stroke, Color.WHITE);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        imageView.setBackground(gradientDrawable);
        int padding = ScreenUtils.dpToPx(context, 2.0F);
        imageView.setPadding(padding, padding, padding, padding);
        // A 60 dp square, 180 px at density 3, with 6 dp above and below and no side margin.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ScreenUtils.dpToPx(context, 60.0F), ScreenUtils.dpToPx(context, 60.0F));
        int margin = ScreenUtils.dpToPx(context, 6.0F);
        layoutParams.setMargins(0, margin, 0, margin);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }
}
