/*
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), a native video player that
 * is not served. A plain player without decoding or rendering: it opens a path (a readable file, or
 * a network URL with a scheme it knows and a host) and reports prepared, or reports an error for a
 * path it cannot open. The end of a stream is played by plain public methods, for tests and tries.
 * Listeners are called on the looper of the thread that created the player.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class IjkMediaPlayer implements IMediaPlayer {
    /** Network protocols the player opens. */
    private static final List<String> NETWORK_SCHEMES = Arrays.asList("http", "https", "rtsp", "rtmp", "rtp", "udp");

    /** Players now playing, for playing the end of their streams. */
    private static final List<IjkMediaPlayer> PLAYING_PLAYERS = new ArrayList<>();

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, ERROR, END }

    private final Handler mHandler;
    private State mState = State.IDLE;
    private String mDataSource;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setDataSource(String path) {
        if (mState != State.IDLE) {
            throw new IllegalStateException("setDataSource in state " + mState);
        }
        mDataSource = path;
        mState = State.INITIALIZED;
    }

    public String getDataSource() {
        return mDataSource;
    }

    /**
     * Opens the data source and reports prepared or an error through the listeners.
     */
    public void prepareAsync() {
        if (mState != State.INITIALIZED && mState != State.STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + mState);
        }
        mState = State.PREPARING;
        final boolean opened = canOpen(mDataSource);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != State.PREPARING) {
                    return;
                }
                if (opened) {
                    mState = State.PREPARED;
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                    }
                } else {
                    mState = State.ERROR;
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(IjkMediaPlayer.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                    }
                }
            }
        });
    }

    @Override
    public void start() {
        if (mState == State.PREPARED || mState == State.PAUSED || mState == State.COMPLETED) {
            mState = State.STARTED;
            if (!PLAYING_PLAYERS.contains(this)) {
                PLAYING_PLAYERS.add(this);
            }
        }
    }

    public void pause() {
        if (mState == State.STARTED) {
            mState = State.PAUSED;
            PLAYING_PLAYERS.remove(this);
        }
    }

    public void stop() {
        if (mState == State.PREPARED || mState == State.STARTED || mState == State.PAUSED || mState == State.COMPLETED) {
            mState = State.STOPPED;
        }
        PLAYING_PLAYERS.remove(this);
    }

    public boolean isPlaying() {
        return mState == State.STARTED;
    }

    /**
     * Frees the player: no listener is called after this.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        PLAYING_PLAYERS.remove(this);
        mState = State.END;
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
    }

    /**
     * Plays the end of the stream: a playing player completes and reports it.
     */
    public void completePlayback() {
        if (mState != State.STARTED) {
            return;
        }
        mState = State.COMPLETED;
        PLAYING_PLAYERS.remove(this);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == State.COMPLETED && mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
    }

    /**
     * The players now playing, oldest first.
     */
    public static List<IjkMediaPlayer> getPlayingPlayers() {
        return new ArrayList<>(PLAYING_PLAYERS);
    }

    /**
     * A path opens when it is a readable file (a plain path or a file: URL), or a URL of a known
     * network protocol that parses and names a host.
     */
    private static boolean canOpen(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        if (path.startsWith("/")) {
            return isReadableFile(new File(path));
        }
        try {
            URI uri = new URI(path);
            String scheme = uri.getScheme();
            if (scheme == null) {
                return false;
            }
            scheme = scheme.toLowerCase(Locale.ROOT);
            if ("file".equals(scheme)) {
                return uri.getPath() != null && isReadableFile(new File(uri.getPath()));
            }
            return NETWORK_SCHEMES.contains(scheme) && uri.getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    private static boolean isReadableFile(File file) {
        return file.isFile() && file.canRead();
    }
}
