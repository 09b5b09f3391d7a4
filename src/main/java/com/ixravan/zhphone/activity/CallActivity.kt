/*
 * Runs the screen for an active Linphone call, using the Core and call manager that ZHPhoneManager
 * provides. It drives the mute, video and hang-up buttons and closes itself once no calls remain.
 * init must run initListener before initData, because initData registers the listener that
 * initListener builds. It also registers a non-exported receiver so that a "hangup" command
 * broadcast can end the call. onStart attaches the video surfaces and timer and onDestroy detaches
 * them, while actions that need camera or microphone permission resume in
 * onRequestPermissionsResult once the user grants it.
 */
package com.ixravan.zhphone.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ixravan.zhphone.R
import com.ixravan.zhphone.ZHPhoneManager
import com.ixravan.zhphone.ZHPhonePreferences
import com.ixravan.zhphone.app.MyApp
import com.ixravan.zhphone.constants.ConstantValue
import com.ixravan.zhphone.databinding.ActivityCallBinding
import com.ixravan.zhphone.event.CallExitEvent
import com.ixravan.zhphone.utils.LinphoneUtils
import com.ixravan.zhphone.utils.ToastUtils
import com.ixravan.zhphone.utils.extend.setOnSingleClick
import org.greenrobot.eventbus.EventBus
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.CoreListener
import org.linphone.core.CoreListenerStub

class CallActivity : BaseActivity(), View.OnClickListener {
    private var core : Core? = null
    /**
     * Request codes for requestPermissions; onRequestPermissionsResult matches them to pick which
     * action to resume after a grant.
     */
    private val CAMERA_TO_ACCEPT_UPDATE = 1
    private var CAMERA_TO_TOGGLE_VIDEO = 0
    private val MIC_TO_DISABLE_MUTE = 3

    private val tag: String = ""
    private val binding: ActivityCallBinding by lazy { ActivityCallBinding.inflate(layoutInflater) }
    private var coreListener: CoreListener? = null
    /**
     * Whether this screen last added video; toggleVideo branches on this flag, not on the call's
     * current parameters.
     */
    private var mVideoCall = false

    override fun getLayoutId() = 0
    override fun getCustomLayoutView() = binding.root

    /**
     * Reacts only to ACTION_CALL intents whose "command" extra is exactly "hangup". It then ends
     * the current call, posts CallExitEvent if the call was incoming, and finishes.
     */
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action

            if (ConstantValue.ACTION_CALL == action) {
                val command = intent.getStringExtra("command")

                if (TextUtils.isEmpty(command)) {
                    return
                }

                if (command == "hangup") {
                    core?.currentCall?.terminate()
                    Log.i(tag, "onReceive: 发送广播开启语音助手。")
                    if (!TextUtils.isEmpty(MyApp.CALL_DIRECTION) && MyApp.CALL_DIRECTION.equals("Incoming")) {
                        Log.i(tag, "onReceive: 来电提醒情况下接听电话，挂断后发送广播退出APP。")
                        val event = CallExitEvent()
                        EventBus.getDefault().post(event)
                    }
                    finish()
                }
            }
        }
    }

    /**
     * Stops if the activity is going away or the first result is not granted; only index 0 is read
     * because each request here asks for a single permission. Both camera paths reload video
     * devices first, just as onClick does when the permission is already held.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (isDestroyed || isFinishing) return
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Log.d(tag, "onRequestPermissionsResult: grantResults[0] is not granted.")
            return
        }
        if (requestCode == CAMERA_TO_TOGGLE_VIDEO) {
            LinphoneUtils.reloadVideoDevices()
            toggleVideo()
        } else if (requestCode == MIC_TO_DISABLE_MUTE) {
            toggleMic()
        } else if (requestCode == CAMERA_TO_ACCEPT_UPDATE) {
            LinphoneUtils.reloadVideoDevices()
            acceptCallUpdate(true)
        }
    }

    /**
     * Checks this app's own grant through the package manager and returns true only for
     * PERMISSION_GRANTED.
     */
    private fun checkPermission(permission: String): Boolean {
        val granted = packageManager.checkPermission(permission, packageName)
        Log.i(tag, "[Permission] $permission permission is ${if (granted == PackageManager.PERMISSION_GRANTED) "granted" else "denied"}")
        return granted == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns true if the permission is already held. Otherwise it starts an asynchronous request
     * and returns false, so the caller shows a toast and the action reruns later from
     * onRequestPermissionsResult.
     */
    private fun checkAndRequestPermission(permission: String, requestCode: Int): Boolean {
        if (!checkPermission(permission)) {
            Log.i(tag, "[Permission] Asking for $permission")
            ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
            return false
        }
        return true
    }

    /**
     * Hands the accept or refuse decision for a remote call update to the call manager; nothing
     * happens if the manager is null.
     */
    private fun acceptCallUpdate(accept: Boolean) {
        ZHPhoneManager.getCallManager()?.acceptCallUpdate(accept)
    }


    /**
     * Builds the listener but does not register it; initData adds it to the core, and onDestroy
     * removes it.
     */
    private fun initListener() {
        coreListener = object : CoreListenerStub() {
            override fun onCallStateChanged(core: Core, call: Call, state: Call.State?, message: String) {
                onCoreCallStateChange(core, call, state, message)
            }
        }

        // All three buttons share this activity as their handler, so onClick tells them apart by
        // view id.
        binding.ivCallMute.setOnSingleClick(this)
        binding.ivCallVideo.setOnSingleClick(this)
        binding.ivCallHangup.setOnSingleClick(this)

    }
    /**
     * Finishes only when a call ends or is released and the core holds no calls. If one of several
     * calls ends, the screen stays open.
     */
    private  fun onCoreCallStateChange(core: Core, call: Call, state: Call.State?, message: String) {
        if ((state == Call.State.End || state == Call.State.Released) && core.callsNb == 0) {
            finish()
        }
        if (state == Call.State.StreamsRunning) {
            setCurrentCallContactInformation()
        }

        // A remote update, such as the other side adding video, is refused at once when video is
        // turned off in the preferences.
        if (state == Call.State.UpdatedByRemote) {
            val videoEnabled = ZHPhonePreferences.instance().isVideoEnabled
            Log.i(tag, "onCallStateChanged: Call.State.UpdatedByRemote, videoEnabled="+videoEnabled)

            if (!videoEnabled) {
                acceptCallUpdate(false)
            }

            val showAcceptCallUpdateDialog = ZHPhoneManager.getCallManager()!!.shouldShowAcceptCallUpdateDialog(call)
            Log.i(tag, "onCallStateChanged: showAcceptUpdateDialog="+showAcceptCallUpdateDialog)
            
        }
    }
    /**
     * Updates the timer before the number shown; with no current call, both steps do nothing.
     */
    private fun setCurrentCallContactInformation() {
        updateCurrentCallTimer()

        val call = core?.currentCall ?: return
        binding.tvSipNumber.setText(call.remoteAddress.username)
    }
    /**
     * Fetches the core again before flipping the mic, so this works even if the stored reference
     * is stale.
     */
    private fun toggleMic() {
        core = ZHPhoneManager.getCore()
        if (core == null) {
            Log.e(tag, "toggleMic: mCore == null")
            return
        }
        val isMicEnabled = !core!!.isMicEnabled
        core?.isMicEnabled = isMicEnabled
        updateMicStatus(isMicEnabled)
    }
    /**
     * Needs a core, a current call and a call manager, and logs and returns if any is missing. On
     * enable the UI is updated before addVideo; on disable removeVideo runs first.
     */
    private fun toggleVideo() {
        if (core == null) {
            Log.w(tag, "toggleVideo: mCore is null")
            return
        }

        val call: Call? = core?.currentCall
        if (call == null) {
            Log.w(tag, "toggleVideo: call is null")
            return
        }

        val callManager = ZHPhoneManager.getCallManager()
        if (callManager == null) {
            Log.w(tag, "toggleVideo: callManager is null")
            return
        }

        val videoEnabled = call.currentParams.isVideoEnabled
        Log.i(tag, "toggleVideo: videoEnabled is "+videoEnabled)
        resources.getDimensionPixelSize(R.dimen.px40)
        if (mVideoCall) {
            callManager.removeVideo()
            updateVideoStatus(false)
            mVideoCall = false
        } else {
            updateVideoStatus(true)
            callManager.addVideo()
            mVideoCall = true
        }

    }
    /**
     * call.duration is in seconds, so the chronometer base is moved back by that many
     * milliseconds. For example, after 75 s the base is elapsedRealtime minus 75000 and the timer
     * shows 01:15.
     */
    private fun updateCurrentCallTimer() {
        val call = core?.currentCall ?: return
        binding.callTimer.base = SystemClock.elapsedRealtime() - 1000 * call.duration
        binding.callTimer.start()
    }

    /**
     * The mute button is selected, and shows the muted icon, when the mic is off.
     */
    private fun updateMicStatus(isMicEnabled: Boolean) {
        binding.ivCallMute.isSelected = !isMicEnabled
        binding.ivCallMute.setImageResource(if (isMicEnabled) R.drawable.ic_microphone else R.drawable.ic_microphone_mute
        )

    }

    /**
     * Shows or hides the remote and local texture views together and switches the camera icon to
     * match.
     */
    private fun updateVideoStatus(isVideoEnabled: Boolean) {
        binding.ivCallVideo.isSelected = !isVideoEnabled
        if (isVideoEnabled) {
            binding.remoteVideoTexture.visibility = View.VISIBLE
            binding.localPreviewTexture.visibility = View.VISIBLE
            binding.ivCallVideo.setImageResource(R.drawable.ic_video_cam_on)
        } else {
            binding.remoteVideoTexture.visibility = View.GONE
            binding.localPreviewTexture.visibility = View.GONE
            binding.ivCallVideo.setImageResource(R.drawable.ic_video_cam_off)
        }
    }

    override fun init() {
        initListener()
        initData()

        val filter = IntentFilter(ConstantValue.ACTION_CALL)
        // RECEIVER_NOT_EXPORTED means only broadcasts from this app reach mReceiver.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Without record permission, the mic is disabled and a toast is shown. Video starts only if
     * the preference, the current call's parameters and the camera permission all allow it. The
     * preference is read before it is overwritten with the core's video support.
     */
    private fun initData() {
        core = ZHPhoneManager.getCore()
        if (core != null) {
            core!!.addListener(coreListener)
            if (!checkPermission(Manifest.permission.RECORD_AUDIO)) {
                core!!.isMicEnabled = false
                ToastUtils.showShort(getString(R.string.toast_no_audio_record_permission))
            }
            val call = core?.currentCall
            val pref = ZHPhonePreferences.instance()
            val videoEnabled = (pref.isVideoEnabled
                    && call != null
                    && call.currentParams.isVideoEnabled)
            Log.i(tag, "init: videoEnabled=$videoEnabled")

            pref.enableVideo(core!!.videoSupported())
            val hasCamPermission = checkPermission(Manifest.permission.CAMERA)
            if (!hasCamPermission) {
                showToast("没有开启相机权限哦！")
            }
            if (videoEnabled && hasCamPermission) {
                val callManager = ZHPhoneManager.getCallManager()
                if (callManager != null) {
                    callManager.addVideo()
                    mVideoCall = true
                }
                updateVideoStatus(true)
            } else {
                updateVideoStatus(false)
                mVideoCall = false
            }
        }


        // With no core, the screen starts with video hidden and mVideoCall false.
        if (core == null) {
            updateVideoStatus(false)
            mVideoCall = false
        }
        updateMicStatus(true)
    }


    /**
     * Mute and video first check permission. If it is missing, a request goes out, a toast
     * appears, and the action reruns after the grant. Hang-up ends the call without finishing; the
     * screen closes when the listener sees End or Released with zero calls.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_call_mute -> {
                if (checkAndRequestPermission(Manifest.permission.RECORD_AUDIO, MIC_TO_DISABLE_MUTE)) {
                    toggleMic()
                } else {
                    ToastUtils.showShort("需要开启麦克风权限！")
                }
            }
            R.id.iv_call_video -> {
                if (checkAndRequestPermission(Manifest.permission.CAMERA, CAMERA_TO_TOGGLE_VIDEO)) {
                    LinphoneUtils.reloadVideoDevices()
                    toggleVideo()
                } else {
                    ToastUtils.showShort("需要开启相机权限！")
                }
            }
            R.id.iv_call_hangup -> {
                core?.currentCall?.terminate()
                if (!TextUtils.isEmpty(MyApp.CALL_DIRECTION) && MyApp.CALL_DIRECTION.equals("Incoming")) {
                    Log.i(tag, "onClick: 来电提醒情况下接听电话，挂断后发送广播退出APP。")
                    val event = CallExitEvent()
                    EventBus.getDefault().post(event)
                }

            }
        }
    }

    /**
     * Fetches the core again and gives it the two texture views as native video and preview
     * windows; onDestroy clears both.
     */
    override fun onStart() {
        super.onStart()
        core = ZHPhoneManager.getCore()
        if (core != null) {
            core!!.setNativeVideoWindowId(binding.remoteVideoTexture)
            core!!.setNativePreviewWindowId(binding.localPreviewTexture)
            setCurrentCallContactInformation()
            updateCurrentCallTimer()
        }
    }

    /**
     * Closes the screen if it resumes while the core holds no calls.
     */
    override fun onResume() {
        super.onResume()
        if (core != null && core!!.callsNb == 0) {
            Log.w(tag, "[Call Activity] Resuming but no call found...")
            finish()
        }
    }


    override fun onDestroy() {
        // Passing false picks the second action string in handMicByBroadcast.
        handMicByBroadcast(this, false)

        if (core != null) {
            core!!.removeListener(coreListener)
            core!!.setNativeVideoWindowId(null)
            core!!.setNativePreviewWindowId(null)
        }

        // Resets the stored video preference to false when the screen is destroyed.
        val preferences = ZHPhonePreferences.instance()
        if (preferences != null) {
            preferences.enableVideo(false)
        }
        binding.callTimer.stop()

        coreListener = null
        super.onDestroy()
        unregisterReceiver(mReceiver)
    }


    /**
     * Back ends the current call, conference or all calls through the call manager, then finishes;
     * returning true skips the default back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val manager = ZHPhoneManager.getCallManager()
            manager?.terminateCurrentCallOrConferenceOrAll()
           finish()
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    // Tells the TV voice assistant to release or reclaim the microphone.
    fun handMicByBroadcast(context: Context, closeVoiceAssistant: Boolean) {
        Log.i(tag, "handMicByBroadcast: tcl电视发送广播，是否关闭xiri=$closeVoiceAssistant")
        val intent = Intent()
        // The flag picks the action string, and setting the package limits delivery to that one
        // app.
        intent.action = if (closeVoiceAssistant) "com.tcl.dmic.close" else "com.tcl.dmic.open"
        intent.`package` = "com.iflytek.xiri"
        context.sendBroadcast(intent)

    }
}
