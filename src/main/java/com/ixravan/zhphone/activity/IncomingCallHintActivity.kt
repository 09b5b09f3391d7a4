/*
 * Lets the user answer or decline the ringing call with a click on either button, the back key or
 * an ACTION_CALL broadcast, and closes itself once that call ends. Each action first looks the
 * call up again in the core, taking the first call in the IncomingReceived or IncomingEarlyMedia
 * state. A flag makes sure only the first action of a visit is carried out. The core listener is
 * held between onResume and onPause, and the receiver between onStart and onStop.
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
import com.ixravan.zhphone.databinding.ActivityIncomingCallHintBinding
import com.ixravan.zhphone.utils.extend.setOnSingleClick
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.CoreListenerStub

/**
 * 来电提醒：APP在后台时显示，可接听或挂断
 */
class IncomingCallHintActivity : BaseActivity(), View.OnClickListener {
    /** 当前响铃的来电 */
    private var currentCall: Call? = null

    private val tag = "IncomingCallHint"

    private val binding: ActivityIncomingCallHintBinding by lazy {
        ActivityIncomingCallHintBinding.inflate(layoutInflater)
    }

    /** 是否已接听或拒绝电话 */
    private var mAlreadyAcceptedOrDeniedCall: Boolean = false

    private fun answer() {
        if (mAlreadyAcceptedOrDeniedCall) {
            return
        }
        mAlreadyAcceptedOrDeniedCall = true
        // Looked up again because the call found earlier may have ended; if no ringing call
        // remains, currentCall keeps its old value.
        lookupCurrentCall()
        if (currentCall != null) {
            ZHPhoneManager.getCallManager()?.acceptCall(currentCall)
        }
        // The activity closes whether or not a call was found.
        finish()
    }

    private fun decline() {
        if (mAlreadyAcceptedOrDeniedCall) {
            return
        }
        mAlreadyAcceptedOrDeniedCall = true
        lookupCurrentCall()
        Log.i(tag, "decline: mCall = ${currentCall}")
        currentCall?.terminate()
        finish()
    }

    private fun lookupCurrentCall() {
        val core = ZHPhoneManager.getCore() ?: return
        for (call in core.calls) {
            // Takes the first ringing call in the core's list; if several calls ring at once, the
            // others are ignored.
            if (Call.State.IncomingReceived == call.state || Call.State.IncomingEarlyMedia == call.state) {
                currentCall = call
                break
            }
        }
    }

    override fun init() {
        binding.llAnswer.requestFocus()
        binding.llAnswer.setOnSingleClick(this)
        binding.llHangup.setOnSingleClick(this)
        lookupCurrentCall()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_answer -> {
                answer()
            }
            R.id.ll_hangup -> {
                decline()
            }
        }
    }

    override fun getCustomLayoutView(): View? = binding.root

    override fun getLayoutId(): Int = 0

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (ZHPhoneContext.isReady() && keyCode == KeyEvent.KEYCODE_BACK) {
            decline()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        ZHPhoneManager.getCore()?.addListener(linphoneCoreListener)
        // Reset on every resume, so a reopened screen can act again and never works on a call from
        // its previous visit.
        mAlreadyAcceptedOrDeniedCall = false
        currentCall = null
        lookupCurrentCall()
        // When no ringing call is left, for example because it ended while the screen was hidden,
        // the screen closes at once.
        if (currentCall == null) {
            Log.d(tag, "Couldn't find incoming call")
            finish()
            return
        }
        binding.tvIncomingCallHint.text = "来电：${currentCall!!.remoteAddress.username}"
    }

    override fun onPause() {
        ZHPhoneManager.getCore()?.removeListener(linphoneCoreListener)
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        ContextCompat.registerReceiver(this, mReceiver, IntentFilter(ConstantValue.ACTION_CALL),
            ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStop() {
        unregisterReceiver(mReceiver)
        super.onStop()
    }

    override fun onDestroy() {
        currentCall = null
        super.onDestroy()
    }

    /**
     * ACTION_CALL广播：answer 接听，hangup 挂断
     */
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (ConstantValue.ACTION_CALL == intent.action) {
                val command = intent.getStringExtra("command")
                Log.i(tag, "onReceive: command=${command}")
                // A missing or empty command is ignored, and so is any value other than answer or
                // hangup.
                if (TextUtils.isEmpty(command)) {
                    return
                }
                when (command) {
                    "answer" -> answer()
                    "hangup" -> decline()
                }
            }
        }
    }

    /** 来电结束时关闭 */
    private val linphoneCoreListener: CoreListenerStub = object : CoreListenerStub() {
        override fun onCallStateChanged(core: Core, call: Call, state: Call.State?, message: String) {
            // Compares against the call being shown, so another call ending leaves the screen
            // open.
            if ((state == Call.State.End || state == Call.State.Released) && call == currentCall) {
                currentCall = null
                finish()
            }
        }
    }
}
