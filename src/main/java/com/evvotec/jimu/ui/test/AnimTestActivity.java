/*
 * Lays out a test card from the screen width and the card_padding dimension, then wires three
 * buttons: one plays TestCoutomLayout's own animation, one starts a looping pulse on three views,
 * and one cancels the pulse. The pulse is held in animatorSet, which the start button replaces and
 * which both the stop button and onDestroy cancel. The view fields are set by
 * AnimTestActivity_ViewBinding.
 */
package com.evvotec.jimu.ui.test;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norveto.dev.views.ShapedImageView;
import com.orhanobut.logger.Logger;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.views.CardBgDrawable;
import com.evvotec.jimu.views.TestCoutomLayout;

public class AnimTestActivity extends JimuBaseActivity {


    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvAge)
    TextView tvAge;
    @BindView(R.id.tvDistance)
    TextView tvDistance;
    @BindView(R.id.tvImageCount)
    TextView tvImageCount;
    @BindView(R.id.tvArea)
    TextView tvArea;
    @BindView(R.id.ivCover)
    ShapedImageView ivCover;
    @BindView(R.id.vOutside)
    View vOutside;
    @BindView(R.id.vMiddle)
    View vMiddle;
    @BindView(R.id.vInside)
    View vInside;
    @BindView(R.id.ivHobbies)
    ShapedImageView ivHobbies;
    @BindView(R.id.ivBgDrawable)
    ImageView ivBgDrawable;
    @BindView(R.id.tvHobbies)
    TextView tvHobbies;
    @BindView(R.id.rlHobbies)
    RelativeLayout rlHobbies;
    @BindView(R.id.cardBottomLayout)
    RelativeLayout mCardBottomLayout;
    @BindView(R.id.cardTopLayout)
    FrameLayout mCardTopLayout;
    @BindView(R.id.cardBottomMiddleLayout)
    RelativeLayout mCardBottomMiddleLayout;
    @BindView(R.id.cardItemLayout)
    RelativeLayout mCardItemLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_anim;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // The click casts testView to TestCoutomLayout, so that id must name such a view or the
        // click throws ClassCastException.
        findViewById(R.id.testView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TestCoutomLayout) findViewById(R.id.testView)).playAnim();
            }
        });

        ((ImageView) findViewById(R.id.ivBgDrawable)).setImageDrawable(new CardBgDrawable());

        // getDimensionPixelOffset truncates the dimension to whole pixels.
        int itemPadding = getResources().getDimensionPixelOffset(R.dimen.card_padding);

        // Example: at 1080 px width with card_padding 30, itemWidth is 1020 and middleViewWidth is
        // 408. extendWidth is 306, and middleViewMargin is 31 (408 * 0.076 = 31.008, truncated).
        // bgCoverWidth is 960.
        int itemWidth = getResources().getDisplayMetrics().widthPixels - itemPadding * 2;

        // Each (int) cast truncates toward zero.
        int middleViewWidth = (int) (itemWidth * 0.4);

        int extendWidth = (int) (itemWidth * 0.3);

        int middleViewMargin = (int) (middleViewWidth * 0.076);

        // The item keeps itemPadding inside on each side, so bgCoverWidth is the width left for
        // its content.
        int bgCoverWidth = itemWidth - itemPadding * 2;

        Logger.d("itemPadding" + itemPadding + "middleViewWidth" + "  " + middleViewWidth + "  " + "" + android.R.attr.translationY);
        // These params take effect only if mCardItemLayout's parent is a LinearLayout. In the
        // example the item is 1020 by 1326 (1020 + 306).
        LinearLayout.LayoutParams mCardItemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth + extendWidth);
        mCardItemLayoutParams.setMargins(itemPadding, itemPadding, itemPadding, itemPadding);
        mCardItemLayout.setLayoutParams(mCardItemLayoutParams);
        mCardItemLayout.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        // The cover is a square of the inner width, 960 by 960 in the example, and its bottom
        // margin of 306 keeps the bottom strip's height free below it.
        RelativeLayout.LayoutParams mCardTopLayoutParams = new RelativeLayout.LayoutParams(bgCoverWidth, bgCoverWidth);
        mCardTopLayoutParams.bottomMargin = extendWidth;
        mCardTopLayout.setLayoutParams(mCardTopLayoutParams);
        // The strip spans the full itemWidth and is extendWidth tall, 1020 by 306 in the example.
        RelativeLayout.LayoutParams cardBottomLayoutParams = new RelativeLayout.LayoutParams(itemWidth, extendWidth);
        cardBottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.cardTopLayout);
        mCardBottomLayout.setLayoutParams(cardBottomLayoutParams);

        // A square middle view, centred and pinned to the bottom, then lifted by middleViewMargin.
        RelativeLayout.LayoutParams mCardBottomMiddleLayoutParams = new RelativeLayout.LayoutParams(middleViewWidth, middleViewWidth);
        mCardBottomMiddleLayoutParams.bottomMargin = middleViewMargin;
        mCardBottomMiddleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCardBottomMiddleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mCardBottomMiddleLayout.setLayoutParams(mCardBottomMiddleLayoutParams);

        findViewById(R.id.animStop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing to stop before the animation was started
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
            }
        });

        findViewById(R.id.animStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "outsideCircle" animators drive vMiddle, the "middleCircle" ones vInside and
                // the "cover" ones rlHobbies. Each view grows from 1 to its peak (1.1, 1.13 or
                // 1.17) and returns to 1 within one cycle.
                ObjectAnimator outsideCircleAnimX = ObjectAnimator.ofFloat(vMiddle, "scaleX", 1f, 1.1f, 1f);
                ObjectAnimator outsideCircleAnimY = ObjectAnimator.ofFloat(vMiddle, "scaleY", 1f, 1.1f, 1f);
                // With infinite repeats the set never ends by itself. The stop button, a new
                // start and leaving the screen cancel it.
                outsideCircleAnimX.setRepeatCount(ValueAnimator.INFINITE);
                outsideCircleAnimX.setRepeatMode(ValueAnimator.INFINITE);
                outsideCircleAnimY.setRepeatCount(ValueAnimator.INFINITE);
                outsideCircleAnimY.setRepeatMode(ValueAnimator.INFINITE);


                ObjectAnimator middleCircleAnimX = ObjectAnimator.ofFloat(vInside, "scaleX", 1f, 1.13f, 1f);
                ObjectAnimator middleCircleAnimY = ObjectAnimator.ofFloat(vInside, "scaleY", 1f, 1.13f, 1f);
                middleCircleAnimX.setRepeatCount(ValueAnimator.INFINITE);
                middleCircleAnimX.setRepeatMode(ValueAnimator.INFINITE);
                middleCircleAnimY.setRepeatCount(ValueAnimator.INFINITE);
                middleCircleAnimY.setRepeatMode(ValueAnimator.INFINITE);

                ObjectAnimator coverAnimX = ObjectAnimator.ofFloat(rlHobbies, "scaleX", 1f, 1.17f, 1f);
                ObjectAnimator coverAnimY = ObjectAnimator.ofFloat(rlHobbies, "scaleY", 1f, 1.17f, 1f);
                coverAnimX.setRepeatCount(ValueAnimator.INFINITE);
                coverAnimX.setRepeatMode(ValueAnimator.INFINITE);
                coverAnimY.setRepeatCount(ValueAnimator.INFINITE);
                coverAnimY.setRepeatMode(ValueAnimator.INFINITE);

                // A set started before is stopped, or it would run on with no way to stop it.
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
                animatorSet = new AnimatorSet();
                // The set's duration overrides each child's, so every cycle takes 1400 ms and the
                // peak scale is reached at 700 ms.
                animatorSet.setDuration(1400);
                // Starting X and Y together for each view keeps its scaling uniform.
                animatorSet.playTogether(outsideCircleAnimX, outsideCircleAnimY,
                        middleCircleAnimX, middleCircleAnimY, coverAnimX, coverAnimY);
                animatorSet.start();
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling ends the infinite animators, which would otherwise keep running and keep
        // holding the views after the screen is gone.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Null until the first start; after that it holds only the latest set, which is the one the
     * stop button and onDestroy cancel.
     */
    AnimatorSet animatorSet;

}
