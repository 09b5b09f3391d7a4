/*
 * Shows a launcher screen that lets the app proceed to MainActivity only after two network checks
 * pass: device authorization, then a verify request. initData picks the first stage from the
 * stored authorization check. A server-approved device auth is persisted, switches the screen to
 * the verify view and starts verify. A verify response carrying a fingerprint is saved, starts
 * ZHPhoneService and replaces this screen with MainActivity. Failures schedule retries as
 * lifecycleScope jobs, while onResume, connectivity broadcasts and the check button restart
 * whichever stage is still pending.
 */
package com.ixravan.zhphone.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ixravan.zhphone.R
import com.ixravan.zhphone.app.MyApp
import com.ixravan.zhphone.bean.AcResponse
import com.ixravan.zhphone.bean.DeviceVerifyResponse
import com.ixravan.zhphone.constants.ConstantValue
import com.ixravan.zhphone.databinding.ActivityLauncherBinding
import com.ixravan.zhphone.net.ExceptionHandler
import com.ixravan.zhphone.net.URLConfig
import com.ixravan.zhphone.service.ZHPhoneService
import com.ixravan.zhphone.utils.GsonUtil
import com.ixravan.zhphone.utils.QRUtils
import com.ixravan.zhphone.utils.SPUtils
import com.ixravan.zhphone.utils.VerifyRequest
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Response

class LauncherActivity : BaseActivity() {
    private val binding : ActivityLauncherBinding by lazy { ActivityLauncherBinding.inflate(layoutInflater) }
    private val tag = "LauncherActivity"
    /**
     * Becomes true once either the stored authorization check or a server-approved key pair
     * succeeds, and decides which stage onResume and netReceiver restart.
     */
    private var isDeviceAuthSuccess = false
    /**
     * Set when requestVerify actually sends its request and cleared in both callbacks, so only one
     * verify request is in flight at a time.
     */
    private var isRequesting = false
    private var isDeviceAuthRequesting = false
    /**
     * Each job holds at most one pending scheduled request, because rescheduling cancels the
     * previous job first.
     */
    private var verifyJob: Job? = null
    private var deviceAuthJob: Job? = null
    private var isAlreadyInitQrcode = false
    /**
     * Counts only failed device-auth requests from onError; a response that fails validation shows
     * the QR code without incrementing it.
     */
    private var mRequestAuthCount = 0
    private val AUTH_RETRY_COUNT = 10

    private fun initData() {
        val deviceAuthSuccess = VerifyRequest.checkDeviceAuthorization()
        if (deviceAuthSuccess) {
            isDeviceAuthSuccess = true
            startRequestVerify()
        }
        // Stored authorization skips the device-auth request entirely and goes straight to the
        // verify stage.
        if (!deviceAuthSuccess) {
            startRequestDeviceAuth()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        binding.tvDeviceInfo.text = String.format(getString(R.string.boot_device_info), MyApp.getDeviceRealModel(), MyApp.getDeviceMac())
    }

    private fun onRequestError(e: java.lang.Exception?) {
        showErrorMessage(ExceptionHandler.handlerException(e))
    }

    /**
     * An empty body schedules another verify in one minute. A body without a fingerprint only
     * shows an error, so in that case a new attempt comes from onResume or a connectivity
     * broadcast.
     */
    private fun parseResponse(data: String?) {
        if (TextUtils.isEmpty(data)) {
            resendRequestVerify()
            showErrorMessage("数据为空")
            return
        }
        val acResponse: AcResponse? = GsonUtil.fromJson(data, AcResponse::class.java)
        if (acResponse == null || TextUtils.isEmpty(acResponse.fingerprint)) {
            showErrorMessage("数据异常")
            return
        }
        VerifyRequest.saveVerifyData(acResponse)
        startService()
        // Navigation runs in a coroutine after a one-millisecond delay, and finish() removes this
        // screen so back does not return to it.
        lifecycleScope.launch {
            delay(1)
            withContext(Dispatchers.Main) {
                startActivity(Intent(this@LauncherActivity, MainActivity::class.java))
                finish()
            }
        }
    }

    /**
     * Posts the device MAC as sn with type ap. The response's key and encrypt pair must pass
     * VerifyRequest.checkAuthorization before the device counts as authorized.
     */
    internal fun requestDeviceAuth() {
        if (isDeviceAuthRequesting) {
            Log.i(tag,"requestDeviceAuth isDeviceAuthRequesting")
            return
        }
        isDeviceAuthRequesting =true
        hideErrorMessage()
        OkHttpUtils
            .post()
            .addParam("sn", MyApp.getDeviceMac())
            .addParam("type", "ap")
            .url(URLConfig.URL_DEVICE_VERIFY)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call?, response: Response?, e: java.lang.Exception?, id: Int) {
                    Log.e(tag , "on error : " + e)
                    isDeviceAuthRequesting = false
                    mRequestAuthCount++
                    onRequestError(e)
                    resendRequestDeviceAuth()
                }

                override fun onResponse(response: String?, id: Int) {
                    isDeviceAuthRequesting = false
                    val deviceVerifyResponse = GsonUtil.fromJson(response, DeviceVerifyResponse::class.java)
                    // Any missing code, data, key or encrypt field shows the QR code and schedules
                    // no retry.
                    if (deviceVerifyResponse == null || deviceVerifyResponse.code != 200
                        || deviceVerifyResponse.data == null
                        || TextUtils.isEmpty(deviceVerifyResponse.data!!.key)
                        || TextUtils.isEmpty(deviceVerifyResponse.data!!.encrypt)) {
                        showQrCode()
                        return
                    }

                    if (VerifyRequest.checkAuthorization(deviceVerifyResponse.data!!.key, deviceVerifyResponse.data!!.encrypt)) {
                        // Persists key and encrypt joined by ConstantValue.SPACE_AUTHORIZATION
                        // under SP_DEVICE_AUTHORIZATION.
                        SPUtils.getInstance().put(ConstantValue.SP_DEVICE_AUTHORIZATION, deviceVerifyResponse.data!!.key + ConstantValue.SPACE_AUTHORIZATION + deviceVerifyResponse.data!!.encrypt)
                        isDeviceAuthSuccess = true
                        showVerifyView()
                        startRequestVerify()
                    } else {
                        showQrCode()
                    }

                }
            })
    }

    internal fun requestVerify() {
        if (isRequesting) {
            Log.i(tag, "is requesting")
            return
        }
        Log.i(tag, "requestVerify")
        isRequesting = true
        hideErrorMessage()
        VerifyRequest.createPost().execute(object : StringCallback() {
            override fun onError(
                call: Call?,
                response: Response?,
                e: java.lang.Exception?,
                id: Int
            ) {
                isRequesting = false
                Log.e(tag , "onError : " + e)
                onRequestError(e)
                resendRequestVerify()
            }

            override fun onResponse(data: String?, id: Int) {
                isRequesting = false
                parseResponse(data)
            }
        })
    }

    /**
     * Retries every five minutes by default while the failure count is at most AUTH_RETRY_COUNT.
     * For example, a count of 10 still retries, but the eleventh error (count 11) shows the QR
     * code instead.
     */
    private fun resendRequestDeviceAuth(delay: Long = 5 * 60 * 1000L) {
        if (mRequestAuthCount <= AUTH_RETRY_COUNT) {
            deviceAuthJob?.cancel()
            deviceAuthJob = lifecycleScope.launch {
                delay(delay)
                withContext(Dispatchers.Main) {
                    requestDeviceAuth()
                }
            }
        } else {
            showQrCode()
        }
    }

    /**
     * Unlike device auth, verify retries have no limit and default to one minute.
     */
    private fun resendRequestVerify(delay: Long = 1 * 60 * 1000L) {
        // The guard flags are only set when the request itself runs. Cancelling the pending job
        // here is what stops back-to-back start calls, such as one from init and one from
        // onResume, from sending two requests.
        verifyJob?.cancel()
        verifyJob = lifecycleScope.launch {
            delay(delay)
            withContext(Dispatchers.Main) {
                requestVerify()
            }
        }
    }

    private fun showErrorMessage(error: String?) {
        binding.tvErrorMessage.text = error
        binding.tvErrorMessage.visibility = View.VISIBLE
    }

    /**
     * The QR image and MAC text are built only on the first call. Later calls just make the auth
     * panels visible again.
     */
    private fun showQrCode() {
        binding.tvSystem.visibility = View.GONE
        binding.llAuthInfo.visibility = View.VISIBLE
        binding.llVerifyAuth.visibility = View.VISIBLE
        if (!isAlreadyInitQrcode) {
            isAlreadyInitQrcode = true
            val deviceMac : String = MyApp.getDeviceMac()
            // The QR code encodes the device MAC as a 300 by 300 bitmap.
            binding.ivQrCode.setImageBitmap(QRUtils.buildQRCode(deviceMac, 300, 300))
            binding.tvDeviceMac.text = deviceMac
            binding.tvCheckDeviceAuth.requestFocus()
        }
    }

    private fun showVerifyView() {
        binding.tvSystem.visibility = View.VISIBLE
        binding.tvSystemTitle.visibility = View.VISIBLE
        binding.llAuthInfo.visibility = View.INVISIBLE
        binding.llVerifyAuth.visibility = View.GONE
    }

    /**
     * A delay of zero still goes through a coroutine, so the request starts on the next dispatch
     * rather than inline.
     */
    private fun startRequestDeviceAuth() {
        if (mRequestAuthCount <= AUTH_RETRY_COUNT &&  !isDeviceAuthRequesting) {
            resendRequestDeviceAuth(0)
        }
    }

    private fun startRequestVerify() {
        if (!isRequesting) {
            resendRequestVerify(0)
        }
    }

    /**
     * On API 26 and later the service has to be started with startForegroundService.
     */
    private fun startService() {
        if (ZHPhoneService.isReady()) {
            Log.i(tag, "startService: ZHPhoneService 已启动。")
        } else {
            Log.i(tag, "startService: ZHPhoneService 未启动，准备启动服务。")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(
                    Intent(
                        activity,
                        ZHPhoneService::class.java
                    )
                )
            } else {
                activity.startService(Intent(activity, ZHPhoneService::class.java))
            }
        }
    }

    /**
     * The SIP line status is reset to not registered before anything else runs. The receiver is
     * registered before initData, and the view is set up first so that showQrCode and
     * showErrorMessage have populated widgets.
     */
    override fun init() {
        SPUtils.getInstance().put(ConstantValue.SIP_LINE_STATUS, ConstantValue.SIP_STATUS_NOT_REGISTERED)
        // 注册网络变化监听
        registerReceiver(netReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        initView()
        initListener()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws if the receiver is not registered, so the exception is caught
        // and only logged.
        try {
            unregisterReceiver(netReceiver)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Restarts the pending stage on every resume, and the guards in the start methods keep this
     * from overlapping a request that is already running.
     */
    override fun onResume() {
        super.onResume()
        if (isDeviceAuthSuccess) {
            startRequestVerify()
        } else {
            startRequestDeviceAuth()
        }
    }

    private fun hideErrorMessage() {
        binding.tvErrorMessage.visibility = View.GONE
    }

    /**
     * The counter is reset once it reaches AUTH_RETRY_COUNT, for example 11 becomes 0, so a press
     * after the QR code appears starts a fresh round of retries. Below that value the press only
     * starts an immediate request.
     */
    private fun initListener() {
        binding.tvCheckDeviceAuth.setOnClickListener {
            if (mRequestAuthCount >= AUTH_RETRY_COUNT) {
                mRequestAuthCount = 0
            }
            startRequestDeviceAuth()
        }
    }

    /**
     * Any connectivity change re-runs whichever stage has not yet succeeded.
     */
    private val netReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            Log.i(tag, "receiver action: " + intent.action)
            if (isDeviceAuthSuccess) {
                startRequestVerify()
            } else {
                startRequestDeviceAuth()
            }
        }
    }

    /**
     * The inflated binding root is returned as the screen's content view.
     */
    override fun getCustomLayoutView(): View? {
        return binding.root
    }

    override fun getLayoutId(): Int {
        return 0
    }
}
