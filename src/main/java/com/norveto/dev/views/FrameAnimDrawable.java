/*
 * Copies the frames of a given AnimationDrawable into itself, forces it to play once, and times
 * the whole run by summing the frame durations. start posts the finish hook to the main thread
 * after that total, apart from the drawable's own frame timing. Restarting or stopping cancels a
 * hook that is still pending, so it fires at most once per start.
 */
package com.norveto.dev.views;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays the frames of an animation-list once and then calls {@link #onAnimationFinish()}, a hook
 * that a plain AnimationDrawable does not offer.
 */
public abstract class FrameAnimDrawable extends AnimationDrawable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            onAnimationFinish();
        }
    };
    private int totalDuration;

    public FrameAnimDrawable(AnimationDrawable frames) {
        for (int i = 0; i < frames.getNumberOfFrames(); i++) {
            addFrame(frames.getFrame(i), frames.getDuration(i));
            // E.g. three frames of 100 ms give 300 ms between start and the finish hook.
            totalDuration += frames.getDuration(i);
        }
        setOneShot(true);
    }

    /**
     * Called on the main thread once the last frame has had its time.
     */
    public abstract void onAnimationFinish();

    @Override
    public void start() {
        handler.removeCallbacks(finishTask);
        super.start();
        handler.postDelayed(finishTask, totalDuration);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(finishTask);
        super.stop();
    }
}
