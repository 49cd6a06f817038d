// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), not served: a plain stand-in renderer,
// the library's own renderer is not rebuilt. DanmakuView keeps the items it is given and runs a
// timeline (ms, from 0 at start()) with a Handler on the main looper: an item comes on screen at its
// time (the callback's danmakuShown), stays for its duration in a row of its type, scrolling across
// (type 1 right to left, type 6 left to right; fixed types stay centred), and is drawn through the
// context's cache stuffer. When every item has been shown and has left, the callback's drawingFinished
// is called. A tap on items on screen goes to the click listener with those items; taps elsewhere
// pass through to the views below.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    /** While items are on screen the view redraws this often, in ms. */
    private static final long FRAME_INTERVAL = 40;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };
    private final Danmakus items = new Danmakus();
    private final Set<BaseDanmaku> shown = new HashSet<>();
    private final Map<BaseDanmaku, Integer> rows = new HashMap<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final AndroidDisplayer.DisplayerConfig displayerConfig = new AndroidDisplayer.DisplayerConfig();

    private DanmakuContext config;
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean finishedReported;
    // the timeline runs from anchorTime at anchorUptime (SystemClock.uptimeMillis)
    private long anchorTime;
    private long anchorUptime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        this.clickListener = listener;
    }

    /** Accepted; the plain renderer draws every item straight onto the canvas. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /**
     * Takes the settings and the parser's items, replacing those held before. The callback's
     * prepared() follows from the main looper, so a callback set right after this call gets it.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        stop();
        this.config = config;
        for (BaseDanmaku item : parser.getDanmakus().getCollection()) {
            items.addItem(item);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (DanmakuView.this.config == null) {
                    return;
                }
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** Runs the timeline from 0. */
    public void start() {
        started = true;
        paused = false;
        seekTo(0L);
    }

    /** Moves the timeline to ms; items whose time comes again are shown again. */
    public void seekTo(Long ms) {
        anchorTime = ms;
        anchorUptime = SystemClock.uptimeMillis();
        timer.update(ms);
        releaseShown();
        finishedReported = false;
        schedule(0);
        invalidate();
    }

    public void pause() {
        if (started && !paused) {
            timer.update(currentTime());
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (started && paused) {
            paused = false;
            anchorTime = timer.currMillisecond;
            anchorUptime = SystemClock.uptimeMillis();
            schedule(0);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    /** Stops the timeline and drops the items; prepare() starts anew. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        releaseShown();
        items.clear();
        prepared = false;
        started = false;
        paused = false;
        timer.update(0);
        invalidate();
    }

    public void release() {
        stop();
        config = null;
        callback = null;
    }

    public DanmakuContext getConfig() {
        return config;
    }

    /** The current time of the timeline, in ms. */
    public long getCurrentTime() {
        return currentTime();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (items.addItem(item)) {
            schedule(0);
            invalidate();
        }
    }

    private long currentTime() {
        if (!started || paused) {
            return timer.currMillisecond;
        }
        return anchorTime + SystemClock.uptimeMillis() - anchorUptime;
    }

    private void schedule(long delay) {
        handler.removeCallbacks(tick);
        if (started && !paused) {
            handler.postDelayed(tick, delay);
        }
    }

    private void tick() {
        long now = currentTime();
        timer.update(now);
        if (callback != null) {
            callback.updateTimer(timer);
        }
        long next = Long.MAX_VALUE;
        boolean onScreen = false;
        boolean allOver = items.size() > 0;
        for (BaseDanmaku item : items.getCollection()) {
            long end = item.getTime() + item.getDuration();
            if (now < item.getTime()) {
                allOver = false;
                next = Math.min(next, item.getTime());
            } else if (now < end) {
                allOver = false;
                onScreen = true;
                next = Math.min(next, end);
                if (shown.add(item)) {
                    rows.put(item, pickRow(item));
                    if (callback != null) {
                        callback.danmakuShown(item);
                    }
                }
            } else if (rows.remove(item) != null) {
                release(item);
            }
            if (!started || paused) {
                return;
            }
        }
        invalidate();
        if (allOver && !finishedReported) {
            finishedReported = true;
            if (callback != null) {
                // the callback may seek, which schedules the next tick itself
                callback.drawingFinished();
            }
            return;
        }
        if (onScreen && isShown()) {
            next = Math.min(next, now + FRAME_INTERVAL);
        }
        if (next != Long.MAX_VALUE) {
            schedule(next - now);
        }
    }

    private void releaseShown() {
        for (BaseDanmaku item : rows.keySet()) {
            release(item);
        }
        rows.clear();
        shown.clear();
    }

    private void release(BaseDanmaku item) {
        BaseCacheStuffer stuffer = config == null ? null : config.getCacheStuffer();
        if (stuffer != null) {
            stuffer.clearCache(item);
        }
    }

    /** The row of the item's type whose latest item came on screen earliest (a free row first). */
    private int pickRow(BaseDanmaku item) {
        int lines = rowCount(item);
        long[] latest = new long[lines];
        Arrays.fill(latest, Long.MIN_VALUE);
        for (Map.Entry<BaseDanmaku, Integer> entry : rows.entrySet()) {
            BaseDanmaku other = entry.getKey();
            int row = entry.getValue();
            if (other.getType() == item.getType() && row < lines) {
                latest[row] = Math.max(latest[row], other.getTime());
            }
        }
        int best = 0;
        for (int row = 1; row < lines; row++) {
            if (latest[row] < latest[best]) {
                best = row;
            }
        }
        return best;
    }

    private int rowCount(BaseDanmaku item) {
        measure(item);
        float rowHeight = item.paintHeight + config.getDanmakuMargin();
        int fit = rowHeight > 0 ? (int) (getHeight() / rowHeight) : 0;
        int max = config.getMaximumLines(item.getType());
        int lines = max > 0 && (fit == 0 || max < fit) ? max : fit;
        return Math.max(1, lines);
    }

    private void measure(BaseDanmaku item) {
        if (item.paintWidth >= 0) {
            return;
        }
        BaseCacheStuffer stuffer = config.getCacheStuffer();
        if (stuffer != null) {
            stuffer.measure(item, paint, displayerConfig);
        } else {
            applyTextStyle(item);
            String text = item.text == null ? "" : item.text.toString();
            item.paintWidth = paint.measureText(text) + 2 * item.padding;
            item.paintHeight = paint.descent() - paint.ascent() + 2 * item.padding;
        }
    }

    private void applyTextStyle(BaseDanmaku item) {
        paint.setColor(item.textColor);
        if (item.textSize > 0) {
            paint.setTextSize(item.textSize);
        }
    }

    /** Where the item is at time now, or null when it is not on screen. */
    private RectF boundsOf(BaseDanmaku item, long now) {
        Integer row = rows.get(item);
        if (row == null || now < item.getTime() || now >= item.getTime() + item.getDuration()
                || !config.isVisible(item.getType())) {
            return null;
        }
        measure(item);
        float width = item.paintWidth;
        float height = item.paintHeight;
        float progress = (now - item.getTime()) / (float) item.getDuration();
        float top = row * (height + config.getDanmakuMargin());
        float left;
        switch (item.getType()) {
            case BaseDanmaku.TYPE_SCROLL_RL:
                left = getWidth() - progress * (getWidth() + width);
                break;
            case BaseDanmaku.TYPE_SCROLL_LR:
                left = -width + progress * (getWidth() + width);
                break;
            case BaseDanmaku.TYPE_FIX_BOTTOM:
                left = (getWidth() - width) / 2;
                top = getHeight() - (row + 1) * (height + config.getDanmakuMargin());
                break;
            case BaseDanmaku.TYPE_FIX_TOP:
                left = (getWidth() - width) / 2;
                break;
            default:
                // Special items (type 7) sit still at the left edge of their row here, while the
                // library moves them along the path set on each special item.
                left = 0;
                break;
        }
        return new RectF(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (config == null) {
            return;
        }
        long now = currentTime();
        for (BaseDanmaku item : items.getCollection()) {
            RectF bounds = boundsOf(item, now);
            if (bounds == null) {
                continue;
            }
            BaseCacheStuffer stuffer = config.getCacheStuffer();
            if (stuffer != null) {
                stuffer.drawDanmaku(item, canvas, bounds.left, bounds.top, paint, displayerConfig);
            } else if (item.text != null) {
                applyTextStyle(item);
                canvas.drawText(item.text.toString(), bounds.left + item.padding,
                        bounds.top + item.padding - paint.ascent(), paint);
            }
        }
    }

    /** The items on screen under x, y. */
    private IDanmakus itemsAt(float x, float y) {
        Danmakus hit = new Danmakus();
        if (config == null) {
            return hit;
        }
        long now = currentTime();
        for (BaseDanmaku item : items.getCollection()) {
            RectF bounds = boundsOf(item, now);
            if (bounds != null && bounds.contains(x, y)) {
                hit.addItem(item);
            }
        }
        return hit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // only a touch that starts on an item is kept; others reach the views below
                return itemsAt(event.getX(), event.getY()).size() > 0;
            case MotionEvent.ACTION_UP:
                IDanmakus hit = itemsAt(event.getX(), event.getY());
                if (hit.size() > 0) {
                    clickListener.onDanmakuClick(hit);
                }
                return true;
            default:
                return true;
        }
    }
}
