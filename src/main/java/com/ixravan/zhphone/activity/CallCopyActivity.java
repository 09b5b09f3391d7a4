/*
 * Runs the screen for an active SIP call on top of the shared linphone Core from ZHPhoneManager.
 * init binds the views, installs a CoreListener, picks the audio or video layout from the
 * preference, camera permission and current call parameters, wires the three buttons and registers
 * a receiver for remote hangup commands. onStart attaches the two texture views to the Core as
 * remote and preview windows and syncs the caller name and timer. Button actions that need a
 * permission either run at once or resume in onRequestPermissionsResult, matched by request code.
 * onDestroy undoes the listener, windows, video preference and receiver, and sends the open action
 * of the voice-assistant broadcast.
 */
package com.ixravan.zhphone.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixravan.zhphone.R;
import com.ixravan.zhphone.ZHPhoneManager;
import com.ixravan.zhphone.ZHPhonePreferences;
import com.ixravan.zhphone.app.MyApp;
import com.ixravan.zhphone.constants.ConstantValue;
import com.ixravan.zhphone.utils.LinphoneUtils;
import com.ixravan.zhphone.utils.ThreadUtils;
import com.ixravan.zhphone.utils.ToastUtils;
import com.ixravan.zhphone.widget.call.CallManager;

import java.util.concurrent.TimeUnit;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.CoreListenerStub;
import org.linphone.mediastream.video.capture.CaptureTextureView;

/**
 * 通话界面
 */
public class CallCopyActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_copy;
    }

    private static final String TAG = "CallCopyActivity";
    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult matches them to
     * decide which action to resume once the permission is granted.
     */
    private static final int CAMERA_TO_TOGGLE_VIDEO = 0;
    private static final int CAMERA_TO_ACCEPT_UPDATE = 1;
    private static final int MIC_TO_DISABLE_MUTE = 3;
    private Core mCore;
    /**
     * Created only by requestCloseVoiceAssistantRegularly and cancelled in onDestroy when present.
     */
    private ThreadUtils.SimpleTask<Object> mTask;
    private CoreListener mListener;
    /**
     * toggleVideo branches on this flag, not on the call's current parameters. It must therefore
     * be updated every time video is added or removed here.
     */
    private boolean mVideoCall; // 自己是否启用了视频

    ImageView userIcon;
    TextView sipNumber;
    Chronometer callTimer;
    TextView muteButton;
    TextView hangupButton;
    TextView videoButton;
    TextureView remoteVideoTexture;
    CaptureTextureView localPreviewTexture;

    /**
     * Registered in init and unregistered in onDestroy. Only the "hangup" command is handled;
     * an empty command is ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ends the current call if there is one. When the call was incoming, it also sends
            // ACTION_EXIT through the local broadcast manager. The activity finishes even when no
            // call was found, and its onDestroy then sends the assistant-open broadcast.
            String action = intent.getAction();
            if (ConstantValue.ACTION_CALL.equals(action)) {
                String command = intent.getStringExtra("command");
                if (TextUtils.isEmpty(command)) {
                    return;
                }
                if (command.equals("hangup")) {
                    if (mCore != null && mCore.getCurrentCall() != null) {
                        mCore.getCurrentCall().terminate();
                    }
                    Log.i(TAG, "onReceive: 发送广播开启语音助手。");
                    if (!TextUtils.isEmpty(MyApp.CALL_DIRECTION) && MyApp.CALL_DIRECTION.equals("Incoming")) {
                        Log.i(TAG, "onReceive: 来电提醒情况下接听电话，挂断后发送广播退出APP。");
                        LocalBroadcastManager.getInstance(activity)
                                .sendBroadcast(new Intent(ConstantValue.ACTION_EXIT));
                    }
                    finish();
                }
            }
        }
    };

    /**
     * Does nothing when no CallManager is available, so the remote update request is left
     * unanswered in that case.
     */
    private void acceptCallUpdate(boolean accept) {
        CallManager callManager = ZHPhoneManager.getCallManager();
        if (callManager != null) {
            callManager.acceptCallUpdate(accept);
        }
    }

    /**
     * Returns the permission state right now. When the permission is missing it starts an
     * asynchronous request and returns false, so the caller shows its toast now and the action
     * resumes later in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermission(String permission, int requestCode) {
        boolean granted = checkPermission(permission);
        if (!granted) {
            Log.i(TAG, "[Permission] Asking for " + permission);
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
        return granted;
    }

    private boolean checkPermission(String permissionName) {
        int permissionGranted = getPackageManager().checkPermission(permissionName, getPackageName());
        Log.i(TAG, "[Permission] " + permissionName + " permission is " + (permissionGranted == PackageManager.PERMISSION_GRANTED ? "granted" : "denied"));
        // 当授权时，checkPermission返回0
        return permissionGranted == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Needs mCore to be non-null, and both callers check it first. The timer is refreshed before
     * the call check, but updateCurrentCallTimer makes its own null check.
     */
    private void setCurrentCallContactInformation() {
        updateCurrentCallTimer(); // 更新计时器
        Call call = mCore.getCurrentCall();
        if (call == null) return;
        sipNumber.setText(call.getRemoteAddress().getUsername());
    }

    // 切换麦克风开关
    private void toggleMic() {
        // The core is fetched again here, so this works even if mCore was not yet set. The new mic
        // state is the inverse of the current one, and the icon is resized to a px40 square to
        // match.
        mCore = ZHPhoneManager.getCore();
        if (mCore == null) {
            Log.e(TAG, "toggleMic: mCore == null");
            return;
        }
        boolean micEnabled = !mCore.isMicEnabled();
        mCore.setMicEnabled(micEnabled);
        int drawableLeftRightSize = getResources().getDimensionPixelSize(R.dimen.px40);
        if (micEnabled) {
            // 设置未静音图标
            Drawable drawableMicrophone = ContextCompat.getDrawable(this, R.drawable.ic_microphone);
            if (drawableMicrophone != null) {
                drawableMicrophone.setBounds(0, 0, drawableLeftRightSize, drawableLeftRightSize);
                muteButton.setCompoundDrawables(null, drawableMicrophone, null, null);
            }
        } else {
            // 设置静音图标
            Drawable drawableMicrophoneMute = ContextCompat.getDrawable(this, R.drawable.ic_microphone_mute);
            if (drawableMicrophoneMute != null) {
                drawableMicrophoneMute.setBounds(0, 0, drawableLeftRightSize, drawableLeftRightSize);
                muteButton.setCompoundDrawables(null, drawableMicrophoneMute, null, null);
            }
        }
    }

    /**
     * Each early return leaves mVideoCall and the layout unchanged.
     */
    private void toggleVideo() {
        if (mCore == null) {
            Log.w(TAG, "toggleVideo: mCore is null");
            return;
        }
        Call call = mCore.getCurrentCall();
        if (call == null) {
            Log.w(TAG, "toggleVideo: call is null");
            return;
        }
        CallManager callManager = ZHPhoneManager.getCallManager();
        if (callManager == null) {
            Log.w(TAG, "toggleVideo: callManager is null");
            return;
        }
        // This value is only logged. The branch below follows mVideoCall.
        boolean videoEnabled = call.getCurrentParams().isVideoEnabled();
        Log.i(TAG, "toggleVideo: videoEnabled is " + videoEnabled);
        int drawableLeftRightSize = getResources().getDimensionPixelSize(R.dimen.px40);
        // Turning video off removes it from the call first and then shows the avatar. Turning it
        // on shows both textures first and then asks the call manager to add video.
        if (mVideoCall) { // 自己启用了视频
            callManager.removeVideo();
            userIcon.setVisibility(View.VISIBLE);
            remoteVideoTexture.setVisibility(View.GONE);
            localPreviewTexture.setVisibility(View.GONE);
            Drawable drawableVideoOff = ContextCompat.getDrawable(this, R.drawable.ic_video_cam_off);
            if (drawableVideoOff != null) {
                drawableVideoOff.setBounds(0, 0, drawableLeftRightSize, drawableLeftRightSize);
                videoButton.setCompoundDrawables(null, drawableVideoOff, null, null);
            }
            mVideoCall = false;
        } else { // 自己关闭了视频
            userIcon.setVisibility(View.INVISIBLE);
            remoteVideoTexture.setVisibility(View.VISIBLE);
            localPreviewTexture.setVisibility(View.VISIBLE);
            callManager.addVideo();
            Drawable drawableVideoOn = ContextCompat.getDrawable(this, R.drawable.ic_video_cam_on);
            if (drawableVideoOn != null) {
                drawableVideoOn.setBounds(0, 0, drawableLeftRightSize, drawableLeftRightSize);
                videoButton.setCompoundDrawables(null, drawableVideoOn, null, null);
            }
            mVideoCall = true;
        }
    }

    private void updateCurrentCallTimer() {
        Call call = mCore.getCurrentCall();
        if (call == null) return;
        // Backdates the chronometer base by the call's elapsed time. For example, with a duration
        // of 65 and an elapsedRealtime of 1,000,000 ms, the base is 935,000, so the timer shows
        // 01:05 and keeps counting from there.
        callTimer.setBase(SystemClock.elapsedRealtime() - (call.getDuration() * 1000));
        callTimer.start();
    }

    public void handMicByBroadcast(Context context, boolean closeVoiceAssistant) {
        Log.i(TAG, "handMicByBroadcast: tcl电视发送广播，是否关闭xiri=" + closeVoiceAssistant);
        // 关闭讯飞语音助手时发广播action: com.tcl.dmic.close，开启语音助手时发广播com.tcl.dmic.open
        Intent intent = new Intent();
        // The action is picked by the flag and sent as an explicit broadcast limited to one
        // package, so only that app receives it.
        intent.setAction(closeVoiceAssistant ? "com.tcl.dmic.close" : "com.tcl.dmic.open");
        intent.setPackage("com.iflytek.xiri");
        context.sendBroadcast(intent);
    }

    @Override
    public void init() {
        userIcon = findViewById(R.id.iv_user_icon);
        sipNumber = findViewById(R.id.tv_sip_number);
        callTimer = findViewById(R.id.call_timer);
        muteButton = findViewById(R.id.tv_call_mute);
        hangupButton = findViewById(R.id.tv_call_hangup);
        videoButton = findViewById(R.id.tv_call_video);
        remoteVideoTexture = findViewById(R.id.remote_video_texture);
        localPreviewTexture = findViewById(R.id.local_preview_texture);
        mListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                // The activity finishes only when no calls remain. If another call is still in
                // progress when one ends, the screen stays open.
                if (state == Call.State.End || state == Call.State.Released) {
                    if (core.getCallsNb() == 0) {
                        finish();
                    }
                }
                if (state == Call.State.StreamsRunning) {
                    setCurrentCallContactInformation();
                }
                // When the video preference is off, a remote request to change the call (such as
                // adding video) is declined at once. The dialog decision is only computed and
                // logged, so no dialog is shown here.
                if (state == Call.State.UpdatedByRemote) {
                    boolean videoEnabled = ZHPhonePreferences.instance().isVideoEnabled();
                    Log.i(TAG, "onCallStateChanged: Call.State.UpdatedByRemote, videoEnabled="
                            + videoEnabled);
                    if (!videoEnabled) {
                        acceptCallUpdate(false);
                    }
                    boolean showAcceptUpdateDialog =
                            ZHPhoneManager.getCallManager().shouldShowAcceptCallUpdateDialog(call);
                    Log.i(TAG, "onCallStateChanged: showAcceptUpdateDialog="
                            + showAcceptUpdateDialog);
                }
            }
        };

        final int drawableLeftRightSize = getResources().getDimensionPixelSize(R.dimen.px40);
        mCore = ZHPhoneManager.getCore();
        if (mCore != null) {
            mCore.addListener(mListener);
            // 检查通话时的麦克风权限
            if (!checkPermission(Manifest.permission.RECORD_AUDIO)) {
                mCore.setMicEnabled(false);
                ToastUtils.showShort(
                        activity.getResources().getString(R.string.toast_no_audio_record_permission));
            }
            Call call = mCore.getCurrentCall();
            ZHPhonePreferences preferences = ZHPhonePreferences.instance();
            // This reads the video preference before the next line overwrites it with whether the
            // Core supports video. For example, a preference of false with a supported Core still
            // gives false here.
            boolean videoEnabled = preferences.isVideoEnabled() && call != null
                    && call.getCurrentParams().isVideoEnabled();
            Log.i(TAG, "init: videoEnabled=" + videoEnabled);
            preferences.enableVideo(mCore.videoSupported());
            boolean cameraPermissionGranted = checkPermission(Manifest.permission.CAMERA);
            if (!cameraPermissionGranted) {
                Toast.makeText(this, "没有开启相机权限哦！", Toast.LENGTH_LONG).show();
            }
            // The video layout needs video on in both the preference and the call, plus camera
            // permission. mVideoCall becomes true only if a CallManager existed to add the video.
            if (videoEnabled && cameraPermissionGranted) { // 视频通话
                userIcon.setVisibility(View.INVISIBLE);
                remoteVideoTexture.setVisibility(View.VISIBLE);
                localPreviewTexture.setVisibility(View.VISIBLE);
                CallManager callManager = ZHPhoneManager.getCallManager();
                if (callManager != null) {
                    callManager.addVideo();
                    mVideoCall = true;
                }
                Drawable drawableVideo = ContextCompat.getDrawable(this, R.drawable.ic_video_cam_on);
                if (drawableVideo != null) {
                    drawableVideo.setBounds(0, 0, drawableLeftRightSize, drawableLeftRightSize);
                    videoButton.setCompoundDrawables(null, drawableVideo, null, null);
                }
            } else {
                userIcon.setVisibility(View.VISIBLE);
                remoteVideoTexture.setVisibility(View.GONE);
                localPreviewTexture.setVisibility(View.GONE);
                Drawable drawableVideo = ContextCompat.getDrawable(this, R.drawable.ic_video_cam_off);
                if (drawableVideo != null) {
                    drawableVideo.setBounds(0, 0, drawableLeftRightSize, drawableLeftRightSize);
                    videoButton.setCompoundDrawables(null, drawableVideo, null, null);
                }
                mVideoCall = false;
            }
        } else {
            // With no Core the screen falls back to the audio-only layout, with video marked off.
            userIcon.setVisibility(View.VISIBLE);
            remoteVideoTexture.setVisibility(View.GONE);
            localPreviewTexture.setVisibility(View.GONE);
            Drawable drawableVideo = ContextCompat.getDrawable(this, R.drawable.ic_video_cam_off);
            if (drawableVideo != null) {
                drawableVideo.setBounds(0, 0, drawableLeftRightSize, drawableLeftRightSize);
                videoButton.setCompoundDrawables(null, drawableVideo, null, null);
            }
            mVideoCall = false;
        }
        // 设置图标
        Drawable drawableMicrophone = ContextCompat.getDrawable(this, R.drawable.ic_microphone);
        Drawable drawableCallEnd = ContextCompat.getDrawable(this, R.drawable.ic_call_end);
        if (drawableMicrophone != null) {
            drawableMicrophone.setBounds(0, 0, drawableLeftRightSize, drawableLeftRightSize);
            muteButton.setCompoundDrawables(null, drawableMicrophone, null, null);
        }
        if (drawableCallEnd != null) {
            drawableCallEnd.setBounds(0, 0, drawableLeftRightSize, drawableLeftRightSize);
            hangupButton.setCompoundDrawables(null, drawableCallEnd, null, null);
        }
        // 监听事件
        muteButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter(ConstantValue.ACTION_CALL);
        // The receiver is not exported, so other apps cannot deliver ACTION_CALL to it. It is
        // unregistered in onDestroy.
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_call_hangup:
                // The screen does not close here. It closes when the listener sees End or Released
                // with no calls left.
                if (mCore != null && mCore.getCurrentCall() != null) {
                    mCore.getCurrentCall().terminate();
                }
                // 来电提醒的时候接听了电话，挂断后发送广播退出APP
                if (!TextUtils.isEmpty(MyApp.CALL_DIRECTION) && MyApp.CALL_DIRECTION.equals("Incoming")) {
                    Log.i(TAG, "onClick: 来电提醒情况下接听电话，挂断后发送广播退出APP。");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ConstantValue.ACTION_EXIT));
                }
                break;
            case R.id.tv_call_mute:
                if (checkAndRequestPermission(Manifest.permission.RECORD_AUDIO, MIC_TO_DISABLE_MUTE)) {
                    toggleMic();
                } else {
                    ToastUtils.showShort("需要开启麦克风权限！");
                }
                break;
            case R.id.tv_call_video:
                if (checkAndRequestPermission(Manifest.permission.CAMERA, CAMERA_TO_TOGGLE_VIDEO)) {
                    // The video devices are reloaded before the toggle, the same step the
                    // permission-result path takes.
                    LinphoneUtils.reloadVideoDevices();
                    toggleVideo();
                } else {
                    ToastUtils.showShort("需要开启相机权限！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Runs first, so the assistant-open broadcast goes out however the screen closes: hang-up,
        // back key, remote hang-up or no calls left.
        handMicByBroadcast(this, false); // 开启语音助手
        if (mCore != null) {
            mCore.removeListener(mListener);
            // Clears the window ids so the Core stops using the texture views, which are released
            // just below.
            mCore.setNativeVideoWindowId(null);
            mCore.setNativePreviewWindowId(null);
        }
        // 结束通话时关闭enableVideo
        ZHPhonePreferences preferences = ZHPhonePreferences.instance();
        if (preferences != null) {
            // Leaves the video preference off after the call. The next init sets it again from the
            // Core's video support.
            preferences.enableVideo(false);
        }
        callTimer.stop();
        callTimer = null;
        mListener = null;
        remoteVideoTexture = null;
        localPreviewTexture = null;
        super.onDestroy();
        if (mTask != null) {
            mTask.cancel();
        }
        unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the current call, the conference, or all calls, depending on the call manager.
        // It then finishes the screen and consumes the key, so the default back handling never
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CallManager callManager = ZHPhoneManager.getCallManager();
            if (callManager != null) {
                callManager.terminateCurrentCallOrConferenceOrAll();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results that arrive while the screen is closing are ignored, so no call action runs on a
        // dead UI.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // Each request here asks for a single permission, so only the first result is checked. An
        // empty array, as from a cancelled request, counts as a denial.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // 只有用户允许了权限，才能接着走剩下的逻辑
            Log.d(TAG, "onRequestPermissionsResult: grantResults[0] is not granted.");
            return;
        }
        switch (requestCode) {
            case CAMERA_TO_TOGGLE_VIDEO:
                LinphoneUtils.reloadVideoDevices();
                toggleVideo();
                break;
            case CAMERA_TO_ACCEPT_UPDATE:
                LinphoneUtils.reloadVideoDevices();
                acceptCallUpdate(true);
                break;
            case MIC_TO_DISABLE_MUTE:
                toggleMic();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen when it comes back to the front after the calls have ended.
        if (mCore != null && mCore.getCallsNb() == 0) {
            Log.w(TAG, "[Call Activity] Resuming but no call found...");
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The native windows are attached on every start, because onDestroy clears them. Only the
        // views from init are used.
        mCore = ZHPhoneManager.getCore();
        if (mCore != null) {
            mCore.setNativeVideoWindowId(remoteVideoTexture);
            mCore.setNativePreviewWindowId(localPreviewTexture);
            setCurrentCallContactInformation();
            updateCurrentCallTimer(); // 更新计时器
        }
    }

    // 每10秒发送一次关闭语音助手的广播
    private void requestCloseVoiceAssistantRegularly() {
        // The background step does no work. Each run of onSuccess sends the close broadcast only
        // while a call is current.
        mTask = new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(@Nullable Object result) {
                if (mCore != null && mCore.getCurrentCall() != null) { // 通话中才进行关闭
                    Log.i(TAG, "当前正在通话，发送广播关闭语音助手。");
                    handMicByBroadcast(CallCopyActivity.this, true);
                }
            }
        };
        ThreadUtils.executeBySingleAtFixRate(mTask, 10L, TimeUnit.SECONDS);
    }
}
