// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), not served: a plain stand-in renderer,
// the library's own renderer is not rebuilt. Only the displayer's config type is kept: the view hands
// it to the cache stuffer when an item is bound; the plain renderer keeps no display settings in it.
package master.flame.danmaku.danmaku.model.android;

public class AndroidDisplayer {

    public static class DisplayerConfig {
    }
}
