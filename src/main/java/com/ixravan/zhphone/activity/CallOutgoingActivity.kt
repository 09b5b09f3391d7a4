/*
 * Shows an outgoing SIP call while it is being set up and lets the user hang up through a button,
 * the Back or Home key, or an ACTION_CALL "hangup" broadcast. onResume picks the first call in one
 * of four outgoing states and shows its remote username, and finishes at once if there is no such
 * call. A core listener, attached only between onResume and onPause, turns error reasons into
 * toasts and closes the screen when the tracked call ends or is released. Unlike the incoming
 * screen there is no once-only flag, so each trigger runs the lookup and the finish again.
 */
package com.ixravan.zhphone.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.ixravan.zhphone.R
import com.ixravan.zhphone.ZHPhoneContext
import com.ixravan.zhphone.ZHPhoneManager
import com.ixravan.zhphone.constants.ConstantValue
import com.ixravan.zhphone.databinding.ActivityCallOutgoingBinding
import com.ixravan.zhphone.utils.extend.clickTime
import org.linphone.core.Address
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.CoreListenerStub
import org.linphone.core.Reason

/**
 * 拨号activity
 */
class CallOutgoingActivity : BaseActivity(){
    /**
     * Set only by onResume and lookupCurrentCall; null means no outgoing call was found.
     */
    private var currentCall: Call? = null

    private val tag = "CallOutgoing"

    private val binding: ActivityCallOutgoingBinding by lazy {
        ActivityCallOutgoingBinding.inflate(layoutInflater)
    }

    private val linphoneCoreListener: CoreListenerStub = object: CoreListenerStub() {
        override fun onCallStateChanged(
            core: Core,
            call: Call,
            state: Call.State?,
            message: String
        ) {
            Log.i(tag, "call state : $state");
            // The Declined, NotFound, NotAcceptable and Busy reasons each map to their own string;
            // any other reason shows the generic error text plus the core's message. These toasts
            // fire for an error on any call the core reports, not only on currentCall.
            if (state === Call.State.Error) {
                if (call.errorInfo.reason === Reason.Declined) {
                    showToast(getString(R.string.error_call_declined))
                } else if (call.errorInfo.reason === Reason.NotFound) {
                    showToast(getString(R.string.error_user_not_found))
                } else if (call.errorInfo.reason === Reason.NotAcceptable) {
                    showToast(getString(R.string.error_incompatible_media))
                } else if (call.errorInfo.reason === Reason.Busy) {
                    showToast(getString(R.string.error_user_busy))
                } else {
                    showToast(getString(R.string.error_unknown) + " - " + message)
                }
            }
            // An End carrying reason Declined shows the same toast, so a rejection reported as End
            // rather than Error is still shown.
            if (state === Call.State.End && call.errorInfo.reason === Reason.Declined) {
                showToast(getString(R.string.error_call_declined))
            }
            // Only the tracked call closes the screen. An Error for another call shows a toast but
            // leaves the screen open.
            if ((state === Call.State.End || state === Call.State.Released) && call == currentCall) {
                finish()
            }
        }
    }

    /**
     * 广播接收器
     */
    private val mReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            Log.i(tag, "onReceive: 接收到广播action=$action")
            // Only "hangup" is acted on; an empty command returns early and any other value is
            // ignored.
            if (ConstantValue.ACTION_CALL == action) {
                val command = intent.getStringExtra("command");
                if (TextUtils.isEmpty(command)) {
                    return
                }
                when (command) {
                    "hangup" -> {
                        decline()
                    }
                }
            }
        }
    }

    /**
     * 挂断
     */
    fun decline() {
        // When no call is still in an outgoing state, the lookup leaves currentCall as it was, so
        // the call found in onResume is terminated even if it has since connected. The screen
        // finishes whether or not any call was found.
        lookupCurrentCall()
        currentCall?.terminate();
        finish();
    }

    private fun initListener() {
        binding.ivDeclineCall.setOnClickListener {
            val clickTime: Long = binding.ivDeclineCall.clickTime
            // A click counts only if more than 600 ms have passed since the last accepted one,
            // which is stored in the view's clickTime property. For example, after an accepted tap
            // at 1000 ms, a tap at 1400 ms (400 ms later) is ignored and a tap at 1700 ms (700 ms
            // later) hangs up.
            if (System.currentTimeMillis() - clickTime > 600) {
                binding.ivDeclineCall.clickTime = System.currentTimeMillis()
                decline()
            }
        }
    }

    private fun lookupCurrentCall() {
        if (ZHPhoneManager.getCore() != null) {
            for (call in ZHPhoneManager.getCore().calls) {
                // Any of the four outgoing states qualifies and the first match wins; if nothing
                // matches, currentCall is left unchanged.
                if (Call.State.OutgoingInit == call.state || Call.State.OutgoingProgress == call.state
                    || Call.State.OutgoingRinging == call.state || Call.State.OutgoingEarlyMedia == call.state) {
                    currentCall = call
                    break
                }
            }
        }
    }

    /**
     * No call lookup happens here; onResume finds the call each time the screen comes to the
     * foreground.
     */
    override fun init() {
        lifecycle.addObserver(binding.viewCall)
        initListener()
        ContextCompat.registerReceiver(this, mReceiver, IntentFilter(ConstantValue.ACTION_CALL),
            ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun getCustomLayoutView(): View? = binding.root

    override fun getLayoutId(): Int = 0

    override fun onDestroy() {
        currentCall = null
        super.onDestroy()
        //ACTION_CALL广播
        if (mReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, so the call is wrapped in a try block.
                unregisterReceiver(mReceiver);
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (ZHPhoneContext.isReady()) {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                // Unlike the incoming screen, this finishes on Back or Home even when no call is
                // tracked; terminate is simply skipped when currentCall is null.
                currentCall?.terminate()
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        ZHPhoneManager.getCore()?.removeListener(linphoneCoreListener)
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
        // Attaching here and detaching in onPause limits callbacks to the time the screen is in
        // the foreground.
        ZHPhoneManager.getCore()?.addListener(linphoneCoreListener)
        currentCall = null
        if (ZHPhoneManager.getCore() != null) {
            // The four separate checks accept the same states as lookupCurrentCall, and the first
            // matching call in the core's list is taken.
            for (call in ZHPhoneManager.getCore().calls) {
                if (Call.State.OutgoingInit == call.state) {
                    currentCall = call
                    break
                }
                if (Call.State.OutgoingProgress == call.state) {
                    currentCall = call
                    break
                }
                if (Call.State.OutgoingRinging == call.state) {
                    currentCall = call
                    break
                }
                if (Call.State.OutgoingEarlyMedia == call.state) {
                    currentCall = call
                    break
                }
            }
        }
        if (currentCall == null) {
            Log.e(tag, "[Call Outgoing Activity] Couldn't find outgoing call")
            finish()
            return
        }
        // The non-null assertion holds because the null case has already returned.
        val address: Address = currentCall!!.remoteAddress;
        binding.tvSipNumber.text = address.username
    }

}
