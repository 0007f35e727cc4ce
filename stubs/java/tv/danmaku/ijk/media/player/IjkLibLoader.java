/*
 * Stand-in for ijkplayer's library-loader type (the vendor's ijkplayer fork is native and not
 * served): only the parameter type of IjkMediaPlayer.loadLibrariesOnce, which callers pass null.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
}
