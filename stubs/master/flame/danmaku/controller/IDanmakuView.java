// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), not served: a plain stand-in renderer,
// the library's own renderer is not rebuilt. What a danmaku view offers: adding an item, and the
// listener told of taps on items.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public interface IDanmakuView {

    interface OnDanmakuClickListener {
        /** danmakus holds the items under the tap; returns whether the tap was handled. */
        boolean onDanmakuClick(IDanmakus danmakus);
    }

    void addDanmaku(BaseDanmaku item);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);
}
