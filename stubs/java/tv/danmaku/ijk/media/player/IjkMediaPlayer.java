/*
 * Stand-in for ijkplayer's IjkMediaPlayer (the vendor's ijkplayer fork is native and not served):
 * the static library and profiling calls the project makes, as no-ops; no native code is loaded.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }
}
