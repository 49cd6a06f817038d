/*
 * Draws an eye as two stacked images and, while running, swings the upper one left and right. The
 * background image fills the frame, and the foreground keeps its own size and is added second, so
 * it is drawn on top. onMeasure sizes the swing from the measured width, start builds and runs the
 * looping animator, and stop cancels it and puts the foreground back.
 */
package com.evvotec.jimu.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvotec.jimu.R;

public class DiscoverEyeView extends FrameLayout {

  private ImageView foregroundView;
  private ImageView backgroundView;
  private ValueAnimator animator;
  private int eyeOffset;
  private boolean running = false;

  public DiscoverEyeView(@NonNull Context context) {
    super(context);
    initViews();
  }

  public DiscoverEyeView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public DiscoverEyeView(@NonNull Context context, @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // For a view 350 px wide, the offset is 100 px.
    eyeOffset = (int) (getMeasuredWidth() / 3.5);
  }

  public void start() {
    running = true;
    // The animator is built on the next animation frame, and if stop has cleared running by then,
    // nothing starts.
    postOnAnimation(new Runnable() {
      @Override
      public void run() {
        if (running) {
          // The keyframes are centre, left, centre, right and centre, so with linear timing each
          // of the four legs takes 445 ms of the 1780 ms cycle.
          animator =
              ValueAnimator.ofFloat(0, -eyeOffset, 0, eyeOffset, 0);
          animator.setRepeatCount(ValueAnimator.INFINITE);
          animator.setDuration(1780L);
          animator.setInterpolator(new LinearInterpolator());
          animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
              foregroundView.setTranslationX((float) animation.getAnimatedValue());
            }
          });
          animator.start();
        }
      }
    });
  }

  private void initViews() {
    initBackgroundView();
    initForegroundView();
  }

  private void initForegroundView() {
    foregroundView = new ImageView(getContext());
    foregroundView.setImageResource(R.drawable.search_eye_foreground);
    addView(foregroundView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  private void initBackgroundView() {
    backgroundView = new ImageView(getContext());
    backgroundView.setImageResource(R.drawable.search_eye_background);
    addView(backgroundView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  public void stop() {
    if (animator != null) {
      animator.cancel();
    }
    // Resets the image to the centre even when the posted start never built an animator.
    foregroundView.setTranslationX(0);
    running = false;
  }
}
