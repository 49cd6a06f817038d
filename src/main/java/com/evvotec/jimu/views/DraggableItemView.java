package com.evvotec.jimu.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.CoverBean;
import com.evvotec.jimu.helper.ImageLoader;

/**
 * One slot of DraggableSquareView: a cover picture, or the add sign when the slot is empty. The
 * shown cover's id is kept as the tag R.id.drag_image_tag.
 */
public class DraggableItemView extends FrameLayout {

    private final ImageView imageView;
    private final ImageView addView;
    private CoverBean cover;

    public DraggableItemView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.drag_item_bg);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView = new ImageView(context);
        addView.setImageResource(R.drawable.drag_item_add);
        addView(addView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setCover(null);
    }

    /**
     * Shows the cover, or the empty slot for null.
     */
    public void setCover(CoverBean cover) {
        this.cover = cover;
        if (cover == null) {
            setTag(R.id.drag_image_tag, null);
            imageView.setImageDrawable(null);
            imageView.setVisibility(GONE);
            addView.setVisibility(VISIBLE);
        } else {
            setTag(R.id.drag_image_tag, cover.getId());
            imageView.setVisibility(VISIBLE);
            addView.setVisibility(GONE);
            ImageLoader.getInstance().loadImage(getContext(), imageView, cover.getUrl() + "@q_100,w_400,f_webp");
        }
    }

    public CoverBean getCover() {
        return cover;
    }
}
