/*
 * A two-state slide switch. initSwitch inflates the child layout into this view, sizes the icon
 * and the two labels from an int array, and builds two AnimatorSets that slide the icon and
 * cross-fade the labels. It also attaches their listeners and a click handler; until it runs the
 * view has no children and clicks do nothing. A click picks a set from isNormal and is dropped
 * while isAnimating is true. Only the set listeners change the state: on start they swap in the
 * icon's TransitionDrawable, and on end they record the new state, lengthen the durations and
 * notify every registered OnSwitchListener.
 */
package com.evvotec.jimu.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvotec.jimu.R;

import java.util.ArrayList;

/**
 * Switch built from a sliding icon and two labels.
 * <p>
 * How to use:
 * SampleSwitchLayout.addSwitchListener()
 * SampleSwitchLayout.initSwitch()
 */
public class SampleSwitchLayout extends FrameLayout {
    // view
    View switchView;

    // public properties
    // animation duration; 0 for the initial state, set to 300 after the first switch
    int animTime = 0;
    // is current switch shown normal
    boolean isNormal = true;
    // is switch animating
    boolean isAnimating = false;

    // set listener
    private ArrayList<OnSwitchListener> listeners = new ArrayList<>();

    // resources
    TransitionDrawable normalDrawable, checkedDrawable;
    /**
     * Sliding thumb; its image is replaced with normalDrawable or checkedDrawable each time a set
     * starts.
     */
    ImageView iconView;
    /**
     * Created once in initSwitch and shared by the two sets below, so changing a duration here
     * changes what the next start of a set plays.
     */
    ObjectAnimator iconTranslateRight, leftLabelFadeOut, iconTranslateLeft, rightLabelFadeOut,
            leftLabelFadeIn, rightLabelFadeIn;
    /**
     * normalAnimSet moves the icon back to offset 0, hides the left label and shows the right one;
     * checkedAnimSet does the reverse.
     */
    AnimatorSet normalAnimSet, checkedAnimSet;

    // context passed to initSwitch
    private Context context;

    // listener
    public interface OnSwitchListener {
        /**
         * isToNormal is true when normalAnimSet finished and false when checkedAnimSet finished.
         */
        void onSwitchChanged(boolean isToNormal);
    }

    /**
     * Nulls are dropped; the same listener added twice is called twice per change, in the order it
     * was added.
     */
    public void addSwitchListener(OnSwitchListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public SampleSwitchLayout(Context context) {
        super(context, null);
    }

    public SampleSwitchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SampleSwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SampleSwitchLayout(Context context,
                              AttributeSet attrs,
                              int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * init switch view
     *
     * @param theirContext                   theirContext
     * @param switchViewParams               an array of int{width, height, iconBgNormal, iconBgChecked, labelsVisibility, labelLeft, labelRight}
     *                                       first two are values of view size, labels view size set size-2.
     *                                       next two are resource id of switch bg
     *                                       next one is 1 when the labels are visible
     *                                       next two are values of switch labels
     * @param startsWithNormalIconState icon bg set normal by the beginning
     */
    public void initSwitch(Context theirContext,
                           int[] switchViewParams,
                           boolean startsWithNormalIconState) {
        // Must run before any click or animation: it assigns the views, animators, drawables and
        // listeners that the other methods use.
        this.context = theirContext;
        // switchView is the view contains icon iconView, labels leftLabel,
        // rightLabel, their animations and icon background
        switchView = inflate(context, R.layout.layout_switch, SampleSwitchLayout.this);
        // set switchView size
        switchView.setLayoutParams(new LinearLayout.LayoutParams(switchViewParams[0],
                switchViewParams[1]));
        iconView = (ImageView) switchView.findViewById(R.id.ivSwitchIcon);
        TextView leftLabel = (TextView) switchView.findViewById(R.id.tvSwitchLeft);
        TextView rightLabel = (TextView) switchView.findViewById(R.id.tvSwitchRight);

        // set size
        int defaultSize = switchViewParams[1] - 2;
        // Icon and labels are squares 2 px smaller than the switch height; for example, height 50
        // gives 48 x 48.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(defaultSize,
                defaultSize);
        leftLabel.setLayoutParams(iconParams);
        // Offsets the icon 2 px from the left edge.
        iconParams.leftMargin = 2;
        iconView.setLayoutParams(iconParams);

        RelativeLayout.LayoutParams rightLabelParams = new RelativeLayout.LayoutParams(defaultSize,
                defaultSize);
        // Pins the right label to the right edge; leftLabel keeps the default top-left position.
        rightLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLabel.setLayoutParams(rightLabelParams);

        // create animators
        iconTranslateRight = ObjectAnimator
                .ofFloat(iconView,
                        "translationX",
                        new float[]{0, switchViewParams[0] - switchViewParams[1] -
                                2}).setDuration(animTime);
        // Every animator takes the current animTime, which is 0 on the first call, so the opening
        // state is reached with no visible motion.
        leftLabelFadeOut = ObjectAnimator.ofFloat(leftLabel,
                "alpha",
                new float[]{1f, 0f}).setDuration(animTime);
        leftLabelFadeIn = ObjectAnimator.ofFloat(leftLabel,
                "alpha",
                new float[]{0f, 1f}).setDuration(animTime);
        // The travel is width - height - 2. For width 120 and height 50, the icon is 48 wide with
        // a 2 px margin and moves 68 px, so its right edge lands at 2 + 48 + 68 = 118, 2 px inside
        // the edge.
        iconTranslateLeft = ObjectAnimator
                .ofFloat(iconView,
                        "translationX",
                        new float[]{switchViewParams[0] - switchViewParams[1] - 2,
                                0}).setDuration(animTime);
        rightLabelFadeOut = ObjectAnimator.ofFloat(rightLabel,
                "alpha",
                new float[]{1f, 0f}).setDuration(animTime);
        rightLabelFadeIn = ObjectAnimator.ofFloat(rightLabel,
                "alpha",
                new float[]{0f, 1f}).setDuration(animTime);

        normalAnimSet = new AnimatorSet();
        // playTogether starts all three together, and the set ends when the longest child ends.
        normalAnimSet.playTogether(iconTranslateLeft, leftLabelFadeOut, rightLabelFadeIn);

        checkedAnimSet = new AnimatorSet();
        checkedAnimSet.playTogether(iconTranslateRight, leftLabelFadeIn, rightLabelFadeOut);

        // initialize drawable resources.
        this.normalDrawable = (TransitionDrawable) getResources().getDrawable(switchViewParams[2]);
        // Both resources must be TransitionDrawables, or the cast throws ClassCastException.
        this.checkedDrawable = (TransitionDrawable) getResources().getDrawable(switchViewParams[3]);

        // initialize labels
        if (switchViewParams[4] == 1) {
            // Indices 5 and 6 are read only when index 4 is 1; otherwise the array needs just five
            // entries.
            leftLabel.setText(getResources().getString(switchViewParams[5]));
            rightLabel.setText(getResources().getString(switchViewParams[6]));
        } else {
            // INVISIBLE hides the labels but keeps their space in the layout.
            leftLabel.setVisibility(INVISIBLE);
            rightLabel.setVisibility(INVISIBLE);
        }

        // initialize iconView background state
        if (startsWithNormalIconState) {
            // The icon first shows the opposite state's drawable, and the set then animates into
            // the requested state.
            iconView.setImageDrawable(checkedDrawable);
            playToNormal();
        } else {
            iconView.setImageDrawable(normalDrawable);
            playToChecked();
        }

        // set animation listeners
        normalAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Blocks clicks until onAnimationEnd clears the flag.
                isAnimating = true;
                iconView.setImageDrawable(normalDrawable);
                // TransitionDrawable.startTransition fades from its first layer to its second over
                // the given milliseconds.
                normalDrawable.startTransition(animTime);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the context is a finishing Activity, the whole block is skipped: no field
                // changes and no listener is called.
                if (!(getContext() instanceof Activity) ||
                        !((Activity) getContext()).isFinishing()) {
                    isAnimating = false;
                    isNormal = true;
                    // After a completed switch, the translations and fade-outs run for 300 ms
                    // instead of 0.
                    setAnimTime(300);
                    // Runs after the state fields are updated, so a listener that reads isNormal
                    // sees the new state.
                    for (OnSwitchListener listener : listeners) {
                        listener.onSwitchChanged(true);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled move toward normal records the switch as checked.
                isNormal = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        checkedAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
                iconView.setImageDrawable(checkedDrawable);
                checkedDrawable.startTransition(animTime);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!(getContext() instanceof Activity) ||
                        !((Activity) getContext()).isFinishing()) {
                    isAnimating = false;
                    isNormal = false;
                    setAnimTime(300);
                    for (OnSwitchListener listener : listeners) {
                        listener.onSwitchChanged(false);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled move toward checked records the switch as normal.
                isNormal = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made while a set is running are dropped, not queued.
                if (!isAnimating) {
                    // The direction comes from the last recorded state: normal goes to checked,
                    // and checked goes to normal.
                    if (isNormal) {
                        playToChecked();
                    } else {
                        playToNormal();
                    }
                }
            }
        });
    }

    /**
     * play switch bg animation from checked to normal
     */
    private void playToNormal() {
        normalAnimSet.start();
    }

    /**
     * play switch bg animation from normal to checked
     */
    private void playToChecked() {
        checkedAnimSet.start();
    }

    /**
     * manually set animation duration
     *
     * @param duration animTime
     */
    private void setAnimTime(int duration) {
        // The sets hold these same animator objects, so the next start uses the new length.
        iconTranslateRight.setDuration(duration);
        leftLabelFadeOut.setDuration(duration);
        iconTranslateLeft.setDuration(duration);
        rightLabelFadeOut.setDuration(duration);
    }
}
