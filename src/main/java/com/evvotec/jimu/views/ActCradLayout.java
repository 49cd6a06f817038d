/*
 * Shows the avatars of up to five accounts from an ActBean in a row of image slots. Each
 * constructor inflates layout_join_people into this frame and binds the five slots through
 * ButterKnife, so the fields are filled before setData can use them. setData then fills the slots
 * in list order, making each one visible and handing its image to ImageLoader.
 */
package com.evvotec.jimu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norveto.dev.views.ShapedImageView;
import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.ActBean;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.utils.JimuUtils;

public class ActCradLayout extends FrameLayout {

    View rootView;

    @BindView(R.id.ivAvatar0)
    ShapedImageView mIvAvatar0;
    @BindView(R.id.ivAvatar1)
    ShapedImageView mIvAvatar1;
    @BindView(R.id.ivAvatar2)
    ShapedImageView mIvAvatar2;
    @BindView(R.id.ivAvatar3)
    ShapedImageView mIvAvatar3;
    @BindView(R.id.ivAvatar4)
    ShapedImageView mIvAvatar4;


    public ActCradLayout(Context context) {
        super(context);

        initView(context);
    }

    public ActCradLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public ActCradLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public void initView(Context context) {
        rootView = inflate(context, R.layout.layout_join_people, this);
        ButterKnife.bind(this, rootView);
    }

    /**
     * Expects a non-null bean whose account list is non-null, and ignores any account past the
     * fifth. With three accounts, slots 0 to 2 are shown and slots 3 and 4 keep whatever
     * visibility they already had, because nothing here hides a slot.
     */
    public void setData(ActBean bean) {

        if (bean.getAccount().size() > 0) {
            loadAvatar(mIvAvatar0, bean.getAccount().get(0));
        }

        if (bean.getAccount().size() > 1) {
            loadAvatar(mIvAvatar1, bean.getAccount().get(1));
        }

        if (bean.getAccount().size() > 2) {

            loadAvatar(mIvAvatar2, bean.getAccount().get(2));
        }

        if (bean.getAccount().size() > 3) {
            loadAvatar(mIvAvatar3, bean.getAccount().get(3));
        }

        if (bean.getAccount().size() > 4) {
            loadAvatar(mIvAvatar4, bean.getAccount().get(4));
        }
    }

    /**
     * The image URL for the account comes from JimuUtils.getCoverUrl.
     */
    private void loadAvatar(ImageView view, AccountBean bean) {
        view.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(getContext(),
                view,
                JimuUtils.getCoverUrl(bean));
    }
}
