// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), not served: a plain stand-in renderer,
// the library's own renderer is not rebuilt. DanmakuContext holds a view's settings: how fast items
// scroll, what draws an item (the cache stuffer), how many rows a type may use, the gap between rows
// and which fixed types are shown. Its factory makes the items.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory(this);

    float scrollSpeedFactor = 1.0f;
    private BaseCacheStuffer cacheStuffer;
    private final Map<Integer, Integer> maximumLines = new HashMap<>();
    private int danmakuMargin;
    private boolean ftDanmakuVisible = true;
    private boolean fbDanmakuVisible = true;
    private boolean specialDanmakuVisible = true;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Accepted; the plain renderer draws the items without stroke or shadow. */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        // The style and its values are ignored here, while the library's displayer draws items
        // with the stroke, shadow or projection the style names.
        return this;
    }

    /** Accepted; the plain renderer shows every item added, duplicates too. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        // enable is ignored here, while the library with merging on shows repeated items as one.
        return this;
    }

    /** Scrolling items stay on screen this many times the base duration. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        this.scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy proxy) {
        cacheStuffer.setProxy(proxy);
        this.cacheStuffer = cacheStuffer;
        return this;
    }

    /** The most rows each type (key) may use; a type without an entry uses as many as fit. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        maximumLines.clear();
        if (maxLinesPair != null) {
            maximumLines.putAll(maxLinesPair);
        }
        return this;
    }

    public DanmakuContext setFTDanmakuVisibility(boolean visible) {
        this.ftDanmakuVisible = visible;
        return this;
    }

    public DanmakuContext setFBDanmakuVisibility(boolean visible) {
        this.fbDanmakuVisible = visible;
        return this;
    }

    public DanmakuContext setSpecialDanmakuVisibility(boolean visible) {
        this.specialDanmakuVisible = visible;
        return this;
    }

    /** Accepted; the plain renderer always puts a new item in the row that has been free longest. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> enabledPair) {
        // enabledPair is ignored here, while the library keeps items of the listed types from
        // overlapping one another.
        return this;
    }

    /** The gap between rows, in px. */
    public DanmakuContext setDanmakuMargin(int margin) {
        this.danmakuMargin = margin;
        return this;
    }

    public BaseCacheStuffer getCacheStuffer() {
        return cacheStuffer;
    }

    public int getDanmakuMargin() {
        return danmakuMargin;
    }

    /** The most rows type may use, or 0 when it has no limit. */
    public int getMaximumLines(int type) {
        Integer lines = maximumLines.get(type);
        return lines == null ? 0 : lines;
    }

    public boolean isVisible(int type) {
        switch (type) {
            case BaseDanmaku.TYPE_FIX_TOP:
                return ftDanmakuVisible;
            case BaseDanmaku.TYPE_FIX_BOTTOM:
                return fbDanmakuVisible;
            case BaseDanmaku.TYPE_SPECIAL:
                return specialDanmakuVisible;
            default:
                return true;
        }
    }
}
