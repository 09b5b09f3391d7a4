/*
 * Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player), a video player library that
 * is not served. Only the members the app calls; written from the app's callers.
 */
package tv.danmaku.ijk.media.player;

/**
 * A media player and the listeners it reports to.
 */
public interface IMediaPlayer {

    void start();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        /**
         * @return true when the error was handled
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
