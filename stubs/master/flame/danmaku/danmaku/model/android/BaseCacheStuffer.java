// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), not served: a plain stand-in renderer,
// the library's own renderer is not rebuilt. A cache stuffer measures and draws items for the view.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    /** Told when an item's resources may be let go. */
    public static abstract class Proxy {
        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    protected Proxy mProxy;

    public void setProxy(Proxy proxy) {
        this.mProxy = proxy;
    }

    /** Sets the item's paintWidth and paintHeight. */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, AndroidDisplayer.DisplayerConfig displayerConfig);

    /** Draws the item with its top left corner at left, top. */
    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top,
            TextPaint paint, AndroidDisplayer.DisplayerConfig displayerConfig);

    /** Called when the item leaves the screen or the view lets it go. */
    public abstract void releaseResource(BaseDanmaku danmaku);

    /** Lets the item's resources go: releaseResource, then the proxy's. */
    public void clearCache(BaseDanmaku danmaku) {
        releaseResource(danmaku);
        if (mProxy != null) {
            mProxy.releaseResource(danmaku);
        }
    }
}
