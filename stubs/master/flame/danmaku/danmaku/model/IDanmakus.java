// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), not served: a plain stand-in renderer,
// the library's own renderer is not rebuilt. IDanmakus is a set of items ordered by start time.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    int size();

    /** The item that starts last, or null when there is none. */
    BaseDanmaku last();

    /** A copy of the items, by start time. */
    Collection<BaseDanmaku> getCollection();
}
