/*
 * Runs the home screen of a SIP phone app: a horizontal contact list, the stored SIP number, the
 * registration status and the app version, with a tap on a contact placing a call. Startup asks
 * for overlay permission and registers the stored SIP account unless a matching registration
 * already exists. Each resume refreshes the screen and, when online, fetches the phone book with
 * the AES-encrypted device MAC, caching and showing it. Main-thread EventBus handlers update
 * contacts, number, status, settings and upgrades, while MyApp.CALL_DIRECTION holds "main" only
 * while this screen is in front.
 */
package com.ixravan.zhphone.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter4.BaseQuickAdapter
import com.ixravan.jnilib.ZhgxKeyStore
import com.ixravan.zhphone.R
import com.ixravan.zhphone.ZHPhoneManager
import com.ixravan.zhphone.adapter.quick.ContactAdapter
import com.ixravan.zhphone.app.MyApp
import com.ixravan.zhphone.bean.HomeData
import com.ixravan.zhphone.constants.ConstantValue
import com.ixravan.zhphone.databinding.ActivityMainBinding
import com.ixravan.zhphone.event.CallExitEvent
import com.ixravan.zhphone.event.UpdateContactDataEvent
import com.ixravan.zhphone.event.UpdateSipNumEvent
import com.ixravan.zhphone.event.UpdateSipSettingEvent
import com.ixravan.zhphone.event.UpdateSipStatusEvent
import com.ixravan.zhphone.event.UpgradeEvent
import com.ixravan.zhphone.net.URLConfig
import com.ixravan.zhphone.tvsystem.TvSystemManager
import com.ixravan.zhphone.utils.AppUtils
import com.ixravan.zhphone.utils.EncryptUtils
import com.ixravan.zhphone.utils.GsonUtil
import com.ixravan.zhphone.utils.NetworkUtils
import com.ixravan.zhphone.utils.SPUtils
import com.ixravan.zhphone.utils.SipUtils
import com.ixravan.zhphone.utils.ToastUtils
import com.ixravan.zhphone.utils.UpgradeVersionUtils
import com.ixravan.zhphone.utils.extend.getSafeString
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.linphone.core.AuthInfo
import org.linphone.core.Core

class MainActivity : BaseActivity() {

    private val tag = "ZhPhoneMainActivity"

    /**
     * Inflated on first access, so the same binding backs the content view and every later view
     * update.
     */
    private val binding by lazy {
        ActivityMainBinding.inflate(
            layoutInflater
        )
    }

    private val contactAdapter: ContactAdapter by lazy { ContactAdapter() }

    /**
     * The lifecycle observer is added only when this is first used, which happens on the first
     * accepted UpgradeEvent.
     */
    private val upgradeVersionUtils: UpgradeVersionUtils by lazy {
        UpgradeVersionUtils(this@MainActivity).apply { lifecycle.addObserver(this) }
    }

    /**
     * One instance serves registration, outgoing calls, input-device setup and contact sync for
     * this screen.
     */
    private val sipUtils by lazy {
        SipUtils(true)
    }

    /**
     * Returns 0 because the content view comes from getCustomLayoutView instead of a layout
     * resource.
     */
    override fun getLayoutId() = 0

    override fun getCustomLayoutView(): View? {
        return binding.root
    }

    override fun finish() {
        super.finish()
        // Cleared so that code reading MyApp.CALL_DIRECTION no longer sees "main" once this screen
        // is closing.
        MyApp.CALL_DIRECTION = ""
        Log.i(tag, "finish: ")
    }

    override fun init() {
        // Views and listeners are set up before EventBus registration, so an event delivered right
        // away finds the adapter and binding ready.
        initView()
        initListener()
        EventBus.getDefault().register(this)
        MyApp.CALL_DIRECTION = "main"
        initData()
    }

    override fun onBackPressed() {
        Log.i(tag, "onBackPressed: ")
        MyApp.CALL_DIRECTION = ""
        // Sends the whole task to the background instead of destroying the activity; only when
        // that fails does the default back handling run and finish it.
        val move: Boolean = moveTaskToBack(true)
        Log.i(tag, "onBackPressed: APP退到后台运行是否成功：$move")
        if (!move) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in init; without it EventBus would keep delivering events
        // to, and holding, a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiverUpdateContact(event: UpdateContactDataEvent) {
        // A null payload is ignored and the current list stays as it is.
        event.data?.let { data ->
            filterData(data)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiverUpdateSettingEvent(event: UpdateSipSettingEvent) {
        // All three stored values must be non-empty to register again; if any is missing, the
        // account is removed instead and the screen shows no number or status.
        val host =
            SPUtils.getInstance().getString(ConstantValue.SIP_SERVER)
        val account =
            SPUtils.getInstance().getString(ConstantValue.SIP_NUMBER)
        val pwd =
            SPUtils.getInstance().getString(ConstantValue.SIP_PWD)
        if (!host.isNullOrEmpty() && !account.isNullOrEmpty() && !pwd.isNullOrEmpty()) {
            Log.i(tag, "重新注册")
            sipUtils.registerSipAccount(this@MainActivity)
        } else {
            Log.i(tag, "注册信息为空")
            var manager: ZHPhoneManager? = null
            // getInstance may throw, so a failure is logged and handled like a missing manager,
            // ending the handler without touching the views or the stored status.
            try {
                manager = ZHPhoneManager.getInstance()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (manager == null) {
                Log.e(tag, "注销账户: manager == null")
                return
            }
            manager.clearAuthInfo()
            binding.tvRegisterStatus.text = ""
            binding.tvSipNumber.text = ""
            SPUtils.getInstance().put(
                ConstantValue.SIP_LINE_STATUS,
                ConstantValue.SIP_STATUS_NOT_REGISTERED
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiverUpgradeEvent(event: UpgradeEvent) {
        // Only non-empty URLs ending in ".apk" start an upgrade; for example "x/app.apk" passes
        // while "x/app.zip" is dropped without a message.
        if (event.url.isEmpty() || !event.url.endsWith(".apk")) {
            return
        }
        upgradeVersionUtils.upgrade(event.url)
        showToast("系统升级中")
    }

    override fun onResume() {
        super.onResume()
        // Picks a default audio input device only when none is set yet, so a user's choice
        // survives each resume.
        if (!sipUtils.isSetInput()) {
            sipUtils.setDefaultInPutDevice()
        }
        MyApp.CALL_DIRECTION = "main"
        val sipNumber = SPUtils.getInstance().getString(ConstantValue.SIP_NUMBER)
        binding.tvSipNumber.text = sipNumber.getSafeString()
        Log.i(tag, "onResume: 发送广播点亮屏幕。")
        val intent = Intent()
        // The broadcast is limited by setPackage, so only that one package receives the screen-on
        // request; TvSystemManager.openScreen then asks the same through its own path.
        intent.action = "action.fixim_tvscreen_open"
        intent.setPackage("com.aispeech.tvui")
        sendBroadcast(intent)
        TvSystemManager.openScreen(this)
        // The phone book is reloaded on every resume while connected; offline, only a toast is
        // shown and the list keeps its last content.
        if (NetworkUtils.isConnected()){
            requestPhoneBook()
        }else{
            ToastUtils.showShort(resources.getString(R.string.toast_network_not_connected))
        }
    }

    override fun onStart() {
        super.onStart()
        requestAllNeededPermissions()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiverCallExitEvent(event: CallExitEvent) {
        // Reuses the back logic, so a call ending sends the app to the background and clears
        // CALL_DIRECTION.
        onBackPressed()
    }

    private fun initData() {
        if (!Settings.canDrawOverlays(this)) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            intent.setData(Uri.parse("package:$packageName"))
            // The settings page is opened only when some activity can handle the intent;
            // checkRegister runs whatever the outcome.
            if (intent.resolveActivity(packageManager) != null) startActivityForResult(intent, 0)
        }
        checkRegister()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiverUpdateSipNumberEvent(event: UpdateSipNumEvent) {
        // The number is shown exactly as sent, with no null-safe conversion as in onResume.
        binding.tvSipNumber.text = event.num
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiverUpdateSipStatusEvent(event: UpdateSipStatusEvent) {
        updateRegisterStatus(event.status)
    }

    private fun initView() {
        binding.rvMenu.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvMenu.adapter = contactAdapter
        binding.tvVersion.text =
            String.format(getString(R.string.main_system_hint), AppUtils.getAppVersionName())
    }

    private fun initListener() {
        contactAdapter.setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener<HomeData.DataBeanX.DataBean> {
            override fun onClick(
                adapter: BaseQuickAdapter<HomeData.DataBeanX.DataBean, *>,
                view: View,
                position: Int
            ) {
                // A missing item or number is passed to callOut as an empty string.
                sipUtils.callOut(
                    this@MainActivity,
                    adapter.getItem(position)?.number?.getSafeString() ?: ""
                )
            }
        })
        binding.viewManualDialing.setOnClickListener {
            startActivity(Intent(this, DialActivity::class.java))
        }
    }

    private fun requestPhoneBook() {
        val store = ZhgxKeyStore()
        // The device MAC is encrypted with AES in CBC mode with PKCS5 padding, using the key and
        // IV strings from ZhgxKeyStore as bytes, and sent Base64-encoded in the "mac" form field.
        val macBytes = MyApp.getDeviceMac().toByteArray()
        val mqttAesKeyBytes = store.mqttAesKey().toByteArray()
        val mqttAesIVBytes = store.mqttAesIV().toByteArray()
        val encryptAES2Base64Mac = EncryptUtils.encryptAES2Base64(
            macBytes,
            mqttAesKeyBytes,
            "AES/CBC/PKCS5Padding",
            mqttAesIVBytes
        )
        // A null or empty result stops here, before any request is built.
        if (encryptAES2Base64Mac == null || encryptAES2Base64Mac.isEmpty()) {
            Log.e(tag, "aes create error")
            return
        }
        // Turns the Base64 bytes into text with the platform default charset.
        val macString = String(encryptAES2Base64Mac)
        OkHttpUtils.post().addParam("mac",macString)
            .url(URLConfig.URL_PHONE_BOOK).build().execute(object : StringCallback() {
                override fun onError(call: Call?, response: Response?, e: Exception, id: Int) {
                    Log.e(tag, "requestHomeData onError: $e")
                    // The exception text is appended to the toast, so the user sees its message.
                    showToast(getString(R.string.toast_quest_error) + e)
                }

                override fun onResponse(response: String?, id: Int) {
                    Log.d(tag, "requestHomeData onResponse: $response")
                    val data =
                        GsonUtil.fromJson(response, HomeData::class.java)
                    // An unparsable body shows a format toast and leaves both the cache and the
                    // list unchanged.
                    if (data == null) {
                        showToast(getString(R.string.toast_data_format_anomaly))
                        return
                    }
                    // The raw response is cached under SP_HOME_DATA before it is shown and handed
                    // to SipUtils, so the cache always holds the last body that parsed.
                    SPUtils.getInstance().put(ConstantValue.SP_HOME_DATA, response)
                    filterData(data)
                    sipUtils.updateContactData(this@MainActivity, data)
                }
            })

    }

    private fun filterData(data: HomeData) {
        // When the outer or inner data is null the adapter gets null, which empties the list.
        data.data?.data?.let {
            contactAdapter.submitList(it)
        } ?: contactAdapter.submitList(
            null
        )
    }


    /**
     * Any other status, including 0, leaves text, colour and indicator as they were.
     */
    private fun updateRegisterStatus(status: Int) {
        // 1: registering, 2: registered, 4: registration failed
        when (status) {
            1 -> {
                binding.tvRegisterStatus.text = "正在注册"
                binding.viewSipStatus.updateRegistering()
                binding.tvRegisterStatus.setTextColor(Color.parseColor("#D3B889"))
            }

            2 -> {
                binding.tvRegisterStatus.text = "注册成功"
                binding.viewSipStatus.updateRegisterSuccess()
                binding.tvRegisterStatus.setTextColor(Color.parseColor("#48D77C"))
            }

            4 -> {
                binding.tvRegisterStatus.text = "注册失败"
                binding.viewSipStatus.updateRegisterError()
                binding.tvRegisterStatus.setTextColor(Color.parseColor("#EF4444"))
            }
        }
    }

    private fun checkRegister() {
        val host =
            SPUtils.getInstance().getString(ConstantValue.SIP_SERVER)
        val account =
            SPUtils.getInstance().getString(ConstantValue.SIP_NUMBER)
        val pwd =
            SPUtils.getInstance().getString(ConstantValue.SIP_PWD)
        // With any stored value missing nothing happens, and the status views keep their current
        // text.
        if (!host.isNullOrEmpty() && !account.isNullOrEmpty() && !pwd.isNullOrEmpty()) {
            val lc: Core? = ZHPhoneManager.getCore()
            // Treats the account as already registered only when the Core listens on the manager's
            // TRANSPORT_PORT over UDP and holds exactly one auth info and one proxy config; two
            // accounts or a different port force a new registration.
            if (lc != null && lc.transports.udpPort == ZHPhoneManager.getInstance().TRANSPORT_PORT && lc.authInfoList.size == 1 && lc.proxyConfigList.size == 1) {
                val authInfo: AuthInfo? = lc.authInfoList[0]
                // The single auth info must match both the stored server, as domain, and the
                // stored number, as username.
                if (authInfo != null && host == authInfo.domain && account == authInfo.username) {
                    //已经注册，更新注册状态
                    if (MyApp.SIP_REGISTER_STATE != 0) {
                        updateRegisterStatus(
                            MyApp.SIP_REGISTER_STATE
                        )
                    }
                    return
                }
            }
            // Registration starts after 1500 ms inside lifecycleScope, so it is cancelled if the
            // activity is destroyed first.
            lifecycleScope.launch {
                delay(1500)
                withContext(Dispatchers.Main) {
                    sipUtils.registerSipAccount(this@MainActivity)
                }
            }
        }
    }

}
