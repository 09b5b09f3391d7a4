/*
 * Plays a list of surveillance streams from the intent in an ijk video view and can rotate through
 * them on a timer. init reads the list, builds the adapter and a matching URL list, then
 * lookupLastPlay restores the stored rotation mode and the starting stream. playSelectedVideo is
 * the common path that sets the video path and re-arms the MSG_CHANGE_PLAY delay. One Handler
 * carries both the rotation timer and the menu auto-dismiss timer, and releaseAndFinish and
 * onDestroy clear all of it. A popup opened by the menu key or a double tap cycles the rotation
 * interval and toggles the preview list, both stored through MyApp.
 */
package com.ixravan.zhphone.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixravan.zhphone.R;
import com.ixravan.zhphone.adapter.quick.BaseAdapterHelper;
import com.ixravan.zhphone.adapter.quick.QuickAdapter;
import com.ixravan.zhphone.app.MyApp;
import com.ixravan.zhphone.bean.HomeData;
import com.ixravan.zhphone.ijkplayer.widget.media.IjkVideoView2;
import com.ixravan.zhphone.utils.UrlPathUtils;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 监控视频播放页面
 */
public class SurveillanceVideoActivity extends BaseActivity implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener, View.OnKeyListener, View.OnClickListener {

    /**
     * Shows one row per stream; its selection is moved to the playing index, and it is hidden when
     * the preview is turned off.
     */
    ListView surveillanceListView;
    /**
     * Set to null by the Back key, which is why the other methods check it before use.
     */
    IjkVideoView2 videoView;
    /**
     * Rebuilt on every showMenuPopupWindow call, so dismissPopupWindow only reaches the most
     * recently shown popup.
     */
    private PopupWindow menuControlPop;
    /**
     * Assigned only when the popup is built; setPlayMode and chosePreview write to them and are
     * reached only from the popup's own listeners.
     */
    private TextView tvMode, tvPreviewEnable;
    private int mPlayType = 1;
    /**
     * Index into mVideoUrls of the stream now playing; playNext and playPre wrap it within
     * 0..size-1.
     */
    private int mCurrentVideoIndex;
    /**
     * Mode index from 0 to 6; the menu wraps it and setPlayMode maps it to minutes.
     */
    private int mPlayMode = 2;
    /**
     * A value of 0 turns rotation off, because both playSelectedVideo and the handler check for a
     * value above 0.
     */
    private int mPlayInterval = 3;//轮播间隔，3分钟
    private GestureDetector mGestureDetector;
    private boolean mHidePreview;
    private QuickAdapter<HomeData.DataBeanX.DataBean> mAdapter;
    /**
     * Built in the same order as the adapter list, so row i and URL i always describe the same
     * stream.
     */
    private ArrayList<String> mVideoUrls;
    private TextView tvPlayerName;
    /**
     * Ten seconds, in milliseconds, before the popup closes by itself.
     */
    private static final long AUTO_DISMISS_DURATION = 10000;

    private static final int MSG_AUTO_DISMISS_POP = 1;
    private static final int MSG_CHANGE_PLAY = 2;
    private static final String TAG = "SurveillanceVideo";
    /**
     * Runs on the thread that created the activity, so both timers fire on the UI thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_AUTO_DISMISS_POP:
                    dismissPopupWindow();
                    break;
                case MSG_CHANGE_PLAY:
                    // The interval is read again when the message arrives. In mode 0, setPlayMode
                    // posts with a delay of 0 ms, and this check is what stops that message from
                    // switching streams.
                    if (mPlayInterval > 0) {
                        playNext();
                    }
                    break;
                default:
                    break;

            }
            // Returning false leaves the message unconsumed, so Handler's default handleMessage
            // also runs.
            return false;
        }
    });

    @Override
    public void init() {
        surveillanceListView = findViewById(R.id.lv_surveillance);
        videoView = findViewById(R.id.ijk_surveillance);
        // Null when the extra is absent; then nothing is played and mVideoUrls stays null.
        List<HomeData.DataBeanX.DataBean> list = (List<HomeData.DataBeanX.DataBean>) getIntent().getSerializableExtra("surveillanceList");
        // A double tap reopens the menu; touches reach it through onTouchEvent.
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                dismissPopupWindow();
                showMenuPopupWindow();
                return super.onDoubleTap(e);
            }
        });
        initListener();
        // Listeners are attached before the list is processed, so the first setVideoPath already
        // has its prepared, error and completion callbacks.
        initVideoView();

        if (list != null) {
            initListViewAndAdapter(list);
            // Must follow initListViewAndAdapter, because it reads mVideoUrls.
            lookupLastPlay();
        }
    }

    private void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon stops playback without storing the last URL; only the Back key
                // stores it.
                releaseAndFinish();
            }
        });
    }

    private void initVideoView() {
        videoView.setAspectRatio(3);
        // Keeps D-pad focus off the player so the list and the activity receive key presses.
        videoView.setFocusable(false);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
    }

    private void initListViewAndAdapter(List<HomeData.DataBeanX.DataBean> list) {
        mAdapter = new QuickAdapter<HomeData.DataBeanX.DataBean>(this, R.layout.item_list_surveillance_video, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, final HomeData.DataBeanX.DataBean item) {
                helper.setText(R.id.tv_surveillance_name, item.name);
                ImageView imageView = helper.getView(R.id.iv_surveillance_bg);
            }
        };
        surveillanceListView.setAdapter(mAdapter);
        mVideoUrls = new ArrayList<>();
        for (HomeData.DataBeanX.DataBean bean : list) {
            // Every URL is passed through validateUrl. The stored last URL is taken from this
            // list, so lookupLastPlay's equals check compares like with like.
            mVideoUrls.add(UrlPathUtils.validateUrl(bean.number));
        }
        //设置监听
        surveillanceListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Selection fires as D-pad focus moves along the list, so browsing rows switches
            // streams just as clicking does.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                playSelectedVideo(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        surveillanceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playSelectedVideo(position);
            }
        });
        //设置是否隐藏预览
        surveillanceListView.setVisibility(MyApp.getSurveillanceHidePreview() ? View.GONE : View.VISIBLE);
    }

    /**
     * 根据index播放视频
     */
    private void playSelectedVideo(int index) {
        // The index is recorded first, so playNext, playPre and the Back key use it even if a view
        // is missing.
        mCurrentVideoIndex = index;
        String url = mVideoUrls.get(index);
        if (videoView == null || surveillanceListView == null) {
            return;
        }
        // Keeps the list highlight in step with the stream that is playing.
        surveillanceListView.setSelection(index);
        videoView.setVideoPath(url);
        // Each call cancels any pending rotation and counts again from now, so a manual switch
        // restarts the countdown; for example, 5 minutes gives 5*60*1000 = 300000 ms.
        if (mPlayInterval > 0) {
            if (mHandler.hasMessages(MSG_CHANGE_PLAY)) {
                mHandler.removeMessages(MSG_CHANGE_PLAY);
            }
            mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PLAY, mPlayInterval * 60 * 1000);
        }
    }

    /**
     * 查询上次播放视频，从上次播放地址往后播放
     * 如果未进行过播放，则从首个地址开始播放
     */
    private void lookupLastPlay() {

        // This maps the stored mode to minutes as setPlayMode does (0 means no rotation, 2 and
        // unknown values mean 3 minutes). mPlayMode takes the stored value, so the menu steps from it.
        int mode = mPlayMode = MyApp.getSurveillancePlayMode();
        switch (mode) {
            case 0:
                mPlayInterval = 0;
                break;
            case 1:
                mPlayInterval = 1;
                break;
            case 2:
                mPlayInterval = 3;
                break;
            case 3:
                mPlayInterval = 5;
                break;
            case 4:
                mPlayInterval = 10;
                break;
            case 5:
                mPlayInterval = 20;
                break;
            case 6:
                mPlayInterval = 30;
                break;
            default:
                mPlayInterval = 3;
                break;
        }
        // If no saved URL matches, for example because the list changed, lastPlayPos stays -1 and
        // playback starts at index 0.
        String lastSurveillanceUrl = MyApp.getLastSurveillanceUrl();
        int lastPlayPos = -1;
        for (int i = 0; i < mVideoUrls.size(); i++) {
            if (lastSurveillanceUrl.equals(mVideoUrls.get(i))) {
                lastPlayPos = i;
                break;
            }
        }
        if (lastPlayPos != -1) {
            playSelectedVideo(lastPlayPos);
        } else {
            playSelectedVideo(0);
        }
    }

    /**
     * 播放下一个
     */
    private void playNext() {
        //数据为空
        if (mVideoUrls == null || mVideoUrls.size() == 0) {
            return;
        }
        mCurrentVideoIndex++;
        // Wraps past the end; with 4 URLs, index 3 becomes 4 and then 0.
        if (mCurrentVideoIndex > mVideoUrls.size() - 1) {
            mCurrentVideoIndex = 0;
        }
        // After Back, videoView is null; the index has still advanced, but nothing more is played.
        if (videoView == null) {
            return;
        }
        playSelectedVideo(mCurrentVideoIndex);
    }

    /**
     * 播放上一个
     */
    private void playPre() {
        //数据为空
        if (mVideoUrls == null || mVideoUrls.size() == 0) {
            return;
        }
        mCurrentVideoIndex--;
        // Wraps before the start; with 4 URLs, index 0 becomes -1 and then 3.
        if (mCurrentVideoIndex < 0) {
            mCurrentVideoIndex = mVideoUrls.size() - 1;
        }
        playSelectedVideo(mCurrentVideoIndex);
    }


    @Override
    public void onClick(View view) {
        // Handles the popup's arrow icons. Both preview arrows do the same toggle because the
        // preview has only two states.
        int id = view.getId();
        switch (id) {
            case R.id.iv_play_mode_left:
                chosePlayModeLeft();
                break;
            case R.id.iv_play_mode_right:
                chosePlayModeRight();
                break;
            case R.id.iv_preview_left:
            case R.id.iv_preview_right:
                chosePreview();
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        //按下左键事件
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.ll_play_mode:
                    chosePlayModeLeft();
                    break;
                case R.id.ll_preview:
                    chosePreview();
                    break;
            }
            if (mHandler.hasMessages(MSG_AUTO_DISMISS_POP)) {
                mHandler.removeMessages(MSG_AUTO_DISMISS_POP);
            }
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_DISMISS_POP, AUTO_DISMISS_DURATION);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.ll_play_mode:
                    chosePlayModeRight();
                    break;
                case R.id.ll_preview:
                    chosePreview();
                    break;
            }
            if (mHandler.hasMessages(MSG_AUTO_DISMISS_POP)) {
                mHandler.removeMessages(MSG_AUTO_DISMISS_POP);
            }
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_DISMISS_POP, AUTO_DISMISS_DURATION);
        }
        // The key event is not consumed here.
        return false;
    }

    /**
     * 向左切换播放模式
     * 每调用一次，向前切换一个状态
     */
    private void chosePlayModeLeft() {
        // Wraps below the first mode, so 0 becomes 6.
        mPlayMode--;
        if (mPlayMode < 0) {
            mPlayMode = 6;
        }
        setPlayMode();
    }

    /**
     * 向右切换播放模式
     * 每调用一次，向后切换一个状态
     */
    private void chosePlayModeRight() {
        // Wraps past the last mode, so 6 becomes 0.
        mPlayMode++;
        if (mPlayMode > 6) {
            mPlayMode = 0;
        }
        setPlayMode();
    }

    /**
     * 设置播放模式
     */
    private void setPlayMode() {
        // The same mode-to-minutes table appears in lookupLastPlay, and its labels appear in
        // showMenuPopupWindow, so a change to it must be made in all three places.
        switch (mPlayMode) {
            case 0:
                mPlayInterval = 0;
                tvMode.setText("播放选中");
                break;
            case 1:
                mPlayInterval = 1;
                tvMode.setText("轮询1分钟");
                break;
            case 2:
                mPlayInterval = 3;
                tvMode.setText("轮询3分钟");
                break;
            case 3:
                mPlayInterval = 5;
                tvMode.setText("轮询5分钟");
                break;
            case 4:
                mPlayInterval = 10;
                tvMode.setText("轮询10分钟");
                break;
            case 5:
                mPlayInterval = 20;
                tvMode.setText("轮询20分钟");
                break;
            case 6:
                mPlayInterval = 30;
                tvMode.setText("轮询30分钟");
                break;
            default:
                mPlayInterval = 3;
                tvMode.setText("轮询3分钟");
                break;
        }
        // Stored so that lookupLastPlay restores this mode on the next launch.
        MyApp.setSurveillancePlayMode(mPlayMode);
        if (mHandler.hasMessages(MSG_CHANGE_PLAY)) {
            mHandler.removeMessages(MSG_CHANGE_PLAY);
        }
        // The rotation timer restarts from now; for example, mode 4 gives 10*60*1000 = 600000 ms.
        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PLAY, mPlayInterval * 60 * 1000);
        Log.d(TAG, "setPlayMode: 间隔" + mPlayInterval + "分钟播放下一个视频");
    }

    /**
     * 切换视频预览
     */
    private void chosePreview() {
        // The label reads "是" when the list is hidden and "否" when it is shown; the list's
        // visibility follows the same flag.
        mHidePreview = !mHidePreview;
        MyApp.setSurveillanceHidePreview(mHidePreview);
        tvPreviewEnable.setText(mHidePreview ? "是" : "否");
        surveillanceListView.setVisibility(mHidePreview ? View.GONE : View.VISIBLE);

    }

    /**
     * 释放播放并且退出页面
     */
    void releaseAndFinish() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (mHandler != null) {
            // A null token removes every queued message and posted Runnable, including the 3 s
            // retry from onError.
            mHandler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key closes any open popup and builds a fresh one.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
            dismissPopupWindow();
            showMenuPopupWindow();
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Outside the popup, D-pad left and right step through the streams with wrap-around.
            playPre();
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            playNext();
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // Back stores the current URL so the next launch resumes there. It also sets videoView
            // to null so that onPause, onResume and onDestroy skip the player.
            dismissPopupWindow();
            if (videoView != null) {
                videoView.stopPlayback();
                videoView = null;
            }
            if (mVideoUrls != null && mVideoUrls.size() > 0) {
                // The index is safe to use because playNext, playPre and lookupLastPlay keep it
                // within the list.
                MyApp.setLastSurveillanceUrl(mVideoUrls.get(mCurrentVideoIndex));
            }
            finish();//不再回到this
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 弹出菜单
     */
    private void showMenuPopupWindow() {
        // The labels come from the stored settings rather than the fields, so they show what was
        // saved.
        boolean hidePreview = MyApp.getSurveillanceHidePreview();
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_surveillance_video, null);
        LinearLayout llMode = view.findViewById(R.id.ll_play_mode);
        LinearLayout llPreview = view.findViewById(R.id.ll_preview);
        tvMode = view.findViewById(R.id.tv_play_mode);
        tvPreviewEnable = view.findViewById(R.id.tv_preview_enable);
        ImageView ivModeLeft = view.findViewById(R.id.iv_play_mode_left);
        ImageView ivModeRight = view.findViewById(R.id.iv_play_mode_right);
        ImageView ivPreviewLeft = view.findViewById(R.id.iv_preview_left);
        ImageView ivPreviewRight = view.findViewById(R.id.iv_preview_right);
        llMode.setOnKeyListener(this);
        llPreview.setOnKeyListener(this);
        ivModeLeft.setOnClickListener(this);
        ivModeRight.setOnClickListener(this);
        ivPreviewLeft.setOnClickListener(this);
        ivPreviewRight.setOnClickListener(this);
        tvPreviewEnable.setText(hidePreview ? "是" : "否");
        switch (MyApp.getSurveillancePlayMode()) {
            case 0:
                tvMode.setText("播放选中");
                break;
            case 1:
                tvMode.setText("轮询1分钟");
                break;
            case 2:
                tvMode.setText("轮询3分钟");
                break;
            case 3:
                tvMode.setText("轮询5分钟");
                break;
            case 4:
                tvMode.setText("轮询10分钟");
                break;
            case 5:
                tvMode.setText("轮询20分钟");
                break;
            case 6:
                tvMode.setText("轮询30分钟");
                break;
            default:
                tvMode.setText("轮询3分钟");
                break;
        }
        // The last argument makes the popup focusable, so its rows receive D-pad events through
        // onKey.
        menuControlPop = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // close it.
        menuControlPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        menuControlPop.setOutsideTouchable(true);
        menuControlPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The auto-dismiss countdown starts each time the popup opens.
        if (mHandler.hasMessages(MSG_AUTO_DISMISS_POP)) {
            mHandler.removeMessages(MSG_AUTO_DISMISS_POP);
        }
        mHandler.sendEmptyMessageDelayed(MSG_AUTO_DISMISS_POP, AUTO_DISMISS_DURATION);
    }

    /**
     * 取消菜单弹窗
     */
    private void dismissPopupWindow() {
        // Covers the case where the menu was never shown and the case where it was already closed.
        if (menuControlPop != null && menuControlPop.isShowing()) {
            menuControlPop.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // Only pauses; onResume then loads the path again instead of resuming.
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the current stream from its path. The rotation timer is not re-armed here; it
        // keeps whatever countdown is pending.
        if (mVideoUrls != null && mVideoUrls.size() > 0) {
            String path = mVideoUrls.get(mCurrentVideoIndex);
            if (videoView != null) {
                videoView.setVideoPath(path);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same cleanup as releaseAndFinish, for exits that end the activity another way.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are passed to the gesture detector first so a double tap can open the menu.
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }


    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Log.e(TAG, "ijk内核播放出错：what=" + what + ", extra=" + extra);
        // After a player error, the next stream is tried after 3 s. The Runnable is posted on
        // mHandler so exit can cancel it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playNext();
            }
        }, 3000);
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Completion moves to the next stream even in mode 0, because playNext does not check the
        // interval.
        playNext();
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // setVideoPath only prepares the stream; playback starts here once the player is ready.
        iMediaPlayer.start();
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain lv_surveillance, ijk_surveillance and iv_back, which init and
        // initListener look up.
        return R.layout.activity_surveillance_video;
    }
}
