/*
 * Shows an incoming SIP call and lets it be answered or declined through the two on-screen buttons
 * or through an ACTION_CALL broadcast carrying a "command" extra. Both paths find the call by
 * scanning the core's calls for one still in an incoming state, then accept or terminate it and
 * close the screen. A core listener, attached only between onResume and onPause, closes the screen
 * once the tracked call ends or is released. The mAlreadyAcceptedOrDeniedCall flag lets answer and
 * decline act only once per resume, so a tap and a broadcast arriving close together do not both
 * act on the call.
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
import com.ixravan.zhphone.databinding.ActivityCallIncomingBinding
import com.ixravan.zhphone.utils.extend.setOnSingleClick
import org.linphone.core.Address
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.CoreListenerStub

/**
 * 纯属一个来电控制activity
 */
class CallIncomingActivity : BaseActivity(), View.OnClickListener {
    /** 当前提供activity提供的通话 */
    private var currentCall: Call? = null

    private val tag = "CallIncoming"

    /**
     * Inflated lazily on first access; the same instance supplies the root view through
     * getCustomLayoutView and every view reference in this class.
     */
    private val binding: ActivityCallIncomingBinding by lazy {
        ActivityCallIncomingBinding.inflate(layoutInflater)
    }

    /** 是否已接听或拒绝电话 */
    private var mAlreadyAcceptedOrDeniedCall: Boolean = false


    /**
     * The flag is set before the lookup, so a second tap or broadcast returns at once. The call is
     * looked up again rather than taken from currentCall, and the screen finishes even when no
     * incoming call remains.
     */
    private fun answer() {
        if (mAlreadyAcceptedOrDeniedCall) {
            return
        }
        mAlreadyAcceptedOrDeniedCall = true
        lookupCurrentCall()
        if (currentCall != null) {
            Log.i(tag, "answer: 发送广播关闭语音助手")
            ZHPhoneManager.getCallManager().acceptCall(currentCall)
        }
        finish()
    }

    /**
     * Uses the same flag as answer, so once either has run, neither can run again until onResume
     * clears it. terminate is skipped when no call is tracked, but the activity still finishes.
     */
    private fun decline() {
        if (mAlreadyAcceptedOrDeniedCall) {
            return
        }
        mAlreadyAcceptedOrDeniedCall = true
        lookupCurrentCall()
        Log.i(tag, "decline: mCall = ${currentCall}")
        currentCall?.terminate()
        Log.i(tag, "decline: 已拒接电话。")
        finish()
    }

    private fun initListener() {
        binding.ivAcceptCall.setOnSingleClick(this)
        binding.ivDeclineCall.setOnSingleClick(this)
    }

    /**
     * Takes the first call in IncomingReceived or IncomingEarlyMedia and ignores calls in any
     * other state. If none match, currentCall keeps its previous value, which is why onResume
     * clears it before calling this.
     */
    private fun lookupCurrentCall() {
        if (ZHPhoneManager.getCore() != null) {
            for (call in ZHPhoneManager.getCore().calls) {
                if (Call.State.IncomingReceived == call.state || Call.State.IncomingEarlyMedia == call.state) {
                    currentCall = call
                    break
                }
            }
        }
    }

    override fun init() {
        // Registers binding.viewCall as a lifecycle observer, so that view receives this
        // activity's lifecycle events.
        lifecycle.addObserver(binding.viewCall)
        // Gives the accept button initial focus, so key navigation starts on it.
        binding.ivAcceptCall.requestFocus()
        initListener()
        lookupCurrentCall()
        // RECEIVER_NOT_EXPORTED means broadcasts from other apps cannot reach this receiver.
        ContextCompat.registerReceiver(this, mReceiver, IntentFilter(ConstantValue.ACTION_CALL),
            ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Both button ids lead into the once-only answer and decline methods.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_accept_call -> {
                answer()
            }
            R.id.iv_decline_call -> {
                decline()
            }
        }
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
                // Back or Home hangs up only when the context is ready and a call is tracked. The
                // flag is not set on this path, and the key event is always passed on to super.
                if (currentCall != null) {
                    currentCall?.terminate()
                    finish()
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // The listener is removed here and added back in onResume, so call-state callbacks arrive
        // only while the screen is in the foreground.
        ZHPhoneManager.getCore()?.removeListener(linphoneCoreListener)
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
        ZHPhoneManager.getCore()?.addListener(linphoneCoreListener)
        // Clearing both fields resets the once-only guard and forces a fresh lookup, so returning
        // to the screen acts on whichever call is ringing now.
        mAlreadyAcceptedOrDeniedCall = false
        currentCall = null
        lookupCurrentCall()
        if (currentCall == null) {
            Log.d(tag, "Couldn't find incoming call")
            finish()
            return
        }
        // The non-null assertion holds because the null case has already returned.
        val address: Address = currentCall!!.remoteAddress
        binding.tvSipNumber.text = address.username
    }

    /**
     * 广播接收器
     */
    private val mReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            Log.i(tag, "onReceive: action--->${action}")
            // Only "answer" and "hangup" are acted on; an empty or missing command returns early
            // and any other value is ignored.
            if (ConstantValue.ACTION_CALL == action) {
                val command = intent.getStringExtra("command");
                Log.i(tag, "onReceive: 接收到广播，command=${command}")
                if (TextUtils.isEmpty(command)) {
                    return
                }
                when (command) {
                    "answer" -> {
                        answer()
                    }
                    "hangup" -> {
                        decline()
                    }
                }
            }
        }
    }

    private val linphoneCoreListener: CoreListenerStub = object: CoreListenerStub() {
        override fun onCallStateChanged(
            core: Core,
            call: Call,
            state: Call.State?,
            message: String
        ) {
            // The state is compared against currentCall, so the end of some other call does not
            // close this screen. currentCall is cleared first, so a later Back press has no call
            // to terminate.
            if ((state == Call.State.End || state == Call.State.Released) && call == currentCall) {
                currentCall = null
                finish()
            }
        }
    }

}
