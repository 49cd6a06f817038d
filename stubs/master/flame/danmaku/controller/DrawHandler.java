// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), not served: a plain stand-in renderer,
// the library's own renderer is not rebuilt. Only the callback of the draw handler is kept: the view
// calls it (on the main thread) as it prepares, runs its timeline, shows items and runs out of items.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        /** The view took its items and settings and can be started. */
        void prepared();

        /** The timeline moved on. */
        void updateTimer(DanmakuTimer timer);

        /** An item came on screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** Every item has been shown and has left the screen. */
        void drawingFinished();
    }

    private DrawHandler() {
    }
}
