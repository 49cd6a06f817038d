// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), not served: a plain stand-in renderer,
// the library's own renderer is not rebuilt. A parser gives the items a view starts with.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {

    protected abstract IDanmakus parse();

    /** The items parse() gives. */
    public IDanmakus getDanmakus() {
        // This calls parse() on every call, while the library keeps the first result and returns
        // it again.
        return parse();
    }
}
