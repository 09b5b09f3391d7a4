/*
 * Wraps one IjkMediaPlayer at a time inside a FrameLayout. Listeners are kept in fields and
 * forwarded to the current player, so they can be set before or after setVideoPath. pause acts
 * only on the current player, and both stopPlayback and the next setVideoPath go through
 * releasePlayer.
 */
package com.ixravan.zhphone.ijkplayer.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放控件
 * Each setVideoPath releases the player in use and prepares a new one for the path. The listeners
 * set here are handed to every player it creates.
 */
public class IjkVideoView2 extends FrameLayout {
    private IjkMediaPlayer mMediaPlayer;
    private int mAspectRatio;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;

    public IjkVideoView2(Context context) {
        super(context);
    }

    public IjkVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置画面比例。The player draws no frames, so the ratio is only kept.
     */
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        // Also applied to a player that already exists, so replacing a listener during playback
        // takes effect at once.
        mOnPreparedListener = listener;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnPreparedListener(listener);
        }
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnErrorListener(listener);
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(listener);
        }
    }

    /**
     * 设置播放地址并准备播放，准备完成或出错时回调监听
     */
    public void setVideoPath(String path) {
        // Releasing first keeps a single player alive; setting a new path while another is loading
        // drops the old player.
        releasePlayer();
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setDataSource(path);
        // prepareAsync returns at once, and the prepared or error listener reports the outcome
        // later. Nothing in this class calls start().
        mMediaPlayer.prepareAsync();
    }

    public void pause() {
        // Does nothing before the first setVideoPath or after stopPlayback.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * 停止播放并释放播放器
     */
    public void stopPlayback() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // Cleared so that pause and a second release do nothing.
            mMediaPlayer = null;
        }
    }
}
