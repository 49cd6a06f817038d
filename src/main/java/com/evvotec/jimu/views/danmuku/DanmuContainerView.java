package com.evvotec.jimu.views.danmuku;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.evvotec.jimu.bean.Danmu;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The bullet overlay of a card. Added bullets wait in a queue and scroll across the view one after
 * another, in lanes, as the adapter's bubbles; the bubbles are the view's children while they move,
 * and the view moves them itself, a step per frame, while it is attached. A bullet sent by the user
 * id scrolls from left to right, all others from right to left. A tap on a bubble reports its
 * bullet; taking the last bullet of the queue reports the end once, so the listener can add the
 * list again.
 */
public class DanmuContainerView extends FrameLayout {

    public interface DanmuListener {
        void onDanmuClick(Danmu danmu);

        void onDanmuEnd();
    }

    /**
     * setGravity takes a sum of these: the thirds of the height whose lanes are used.
     */
    private static final int GRAVITY_TOP = 1;
    private static final int GRAVITY_CENTER = 2;
    private static final int GRAVITY_BOTTOM = 4;
    /**
     * dp per second at speed 1.
     */
    private static final float BASE_SPEED_DP = 60f;
    /**
     * dp between lanes, and the free space a lane needs behind its last bubble before the next.
     */
    private static final float GAP_DP = 8f;
    /**
     * The least time between two bullets starting.
     */
    private static final long SPAWN_MS = 300;
    private static final long FRAME_MS = 16;

    private DanmuAdapter adapter;
    private DanmuListener listener;
    private float speed = 1f;
    private int gravity = GRAVITY_TOP | GRAVITY_CENTER | GRAVITY_BOTTOM;
    private String userId;
    private final LinkedList<Danmu> queue = new LinkedList<>();
    /**
     * The last bubble started in each lane.
     */
    private final SparseArray<View> laneTails = new SparseArray<>();
    private int nextLane;
    /**
     * The bubble built for the first bullet of the queue while it waits for a lane.
     */
    private View headBubble;
    private boolean endReported = true;
    private boolean running;
    private long lastFrameTime;
    private long nextSpawnTime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            long elapsed = now - lastFrameTime;
            lastFrameTime = now;
            moveBubbles(elapsed);
            if (now >= nextSpawnTime) {
                nextSpawnTime = now + SPAWN_MS;
                showNext();
            }
            running = hasWork();
            if (running) {
                postDelayed(frame, FRAME_MS);
            }
        }
    };

    public DanmuContainerView(Context context) {
        super(context);
    }

    public DanmuContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmuContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(DanmuAdapter adapter) {
        this.adapter = adapter;
        schedule();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDanumuListener(DanmuListener listener) {
        this.listener = listener;
    }

    public void addDanmuList(ArrayList<Danmu> danmus) {
        queue.addAll(danmus);
        endReported = false;
        schedule();
    }

    public void addDanmu(Danmu danmu) {
        queue.add(danmu);
        endReported = false;
        schedule();
    }

    /**
     * Starts the frames if they are stopped and there is work; they stop when there is none left.
     */
    private void schedule() {
        if (!running && hasWork()) {
            running = true;
            lastFrameTime = SystemClock.uptimeMillis();
            postDelayed(frame, FRAME_MS);
        }
    }

    /**
     * True while attached with bullets to start or bubbles to move.
     */
    private boolean hasWork() {
        return adapter != null && isAttachedToWindow() && (!queue.isEmpty() || getChildCount() > 0);
    }

    /**
     * Moves every bubble by the distance of the elapsed time and drops those that have left.
     */
    private void moveBubbles(long elapsedMs) {
        float step = BASE_SPEED_DP * getResources().getDisplayMetrics().density * speed * elapsedMs / 1000f;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View bubble = getChildAt(i);
            if (Boolean.TRUE.equals(bubble.getTag())) {
                bubble.setTranslationX(bubble.getTranslationX() + step);
                if (bubble.getTranslationX() > getWidth()) {
                    removeViewAt(i);
                }
            } else {
                bubble.setTranslationX(bubble.getTranslationX() - step);
                if (bubble.getTranslationX() + bubble.getMeasuredWidth() < 0) {
                    removeViewAt(i);
                }
            }
        }
    }

    /**
     * Starts the next bullet if a lane is free.
     */
    private void showNext() {
        if (queue.isEmpty() || adapter == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        final Danmu danmu = queue.peek();
        if (headBubble == null) {
            headBubble = adapter.getView(danmu, this);
            headBubble.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        View bubble = headBubble;
        int bubbleWidth = bubble.getMeasuredWidth();
        int bubbleHeight = bubble.getMeasuredHeight();
        boolean leftToRight = userId != null && TextUtils.equals(danmu.getSenderId(), userId);
        float gap = GAP_DP * getResources().getDisplayMetrics().density;
        int laneHeight = (int) (bubbleHeight + gap);
        int lane = findFreeLane(laneHeight, bubbleHeight, leftToRight, gap);
        if (lane < 0) {
            return;
        }
        queue.poll();
        headBubble = null;

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT);
        lp.topMargin = lane * laneHeight;
        bubble.setTranslationX(leftToRight ? -bubbleWidth : getWidth());
        bubble.setTag(leftToRight);
        bubble.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDanmuClick(danmu);
                }
            }
        });
        addView(bubble, lp);
        laneTails.put(lane, bubble);

        if (queue.isEmpty() && !endReported) {
            endReported = true;
            if (listener != null) {
                listener.onDanmuEnd();
            }
        }
    }

    /**
     * Looks through the lanes that the gravity allows, starting after the last one used, for one
     * whose last bubble has moved far enough in the same direction.
     */
    private int findFreeLane(int laneHeight, int bubbleHeight, boolean leftToRight, float gap) {
        int lanes = getHeight() / laneHeight;
        for (int n = 0; n < lanes; n++) {
            int lane = (nextLane + n) % lanes;
            int third = Math.min(2, (lane * laneHeight + bubbleHeight / 2) * 3 / getHeight());
            if ((gravity & (1 << third)) == 0) {
                continue;
            }
            View tail = laneTails.get(lane);
            boolean free;
            if (tail == null) {
                free = true;
            } else if (!Boolean.valueOf(leftToRight).equals(tail.getTag())) {
                free = false;
            } else if (leftToRight) {
                free = tail.getTranslationX() >= gap;
            } else {
                free = tail.getTranslationX() + tail.getMeasuredWidth() + gap <= getWidth();
            }
            if (free) {
                nextLane = lane + 1;
                return lane;
            }
        }
        return -1;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        int index = laneTails.indexOfValue(child);
        if (index >= 0) {
            laneTails.removeAt(index);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(frame);
        running = false;
    }
}
