// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), not served: a plain stand-in renderer,
// the library's own renderer is not rebuilt. BaseDanmaku is one item: what it shows, the object it
// carries, its look, its kind (type), when it starts and how long it stays on screen.
package master.flame.danmaku.danmaku.model;

import android.graphics.drawable.Drawable;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_SCROLL_LR = 6;
    public static final int TYPE_SPECIAL = 7;

    public CharSequence text;
    /** The caller's object behind the item. */
    public Object obj;
    /** A drawable the caller keeps with the item (the app keeps the sender's avatar here). */
    public Drawable tag;
    public int textColor;
    public int textShadowColor;
    public float textSize = -1;
    public int padding = 0;
    public byte priority = 0;
    public boolean isLive;
    /** The measured size on screen; -1 until the item is measured. */
    public float paintWidth = -1;
    public float paintHeight = -1;

    private final int type;
    private final long duration;
    private long time;

    public BaseDanmaku(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    /** How long the item stays on screen, in ms. */
    public long getDuration() {
        return duration;
    }

    /** When the item appears, in ms of the view's timeline. */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
