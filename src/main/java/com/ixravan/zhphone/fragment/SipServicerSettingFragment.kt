/*
 * Lets the user edit the SIP server address, port, number and password kept in SPUtils. init()
 * reads the four stored values into fields, wires the buttons, and then fills the edit texts from
 * those fields. Saving first requires a non-empty address, number and password. It writes storage
 * and posts UpdateSipSettingEvent only when some value differs from what init() loaded. A
 * successful save from the save button leaves the screen. Outside callers use
 * saveSetting(onResult), which runs the same save and then calls back.
 */
package com.ixravan.zhphone.fragment

import android.text.TextUtils
import android.view.View
import com.ixravan.zhphone.R
import com.ixravan.zhphone.app.MyApp
import com.ixravan.zhphone.constants.ConstantValue
import com.ixravan.zhphone.databinding.FragmentSipServerBinding
import com.ixravan.zhphone.dialog.DeviceQrcodeDialog
import com.ixravan.zhphone.event.UpdateSipSettingEvent
import com.ixravan.zhphone.utils.SPUtils
import com.ixravan.zhphone.utils.ToastUtils
import com.ixravan.zhphone.utils.extend.clickTime
import com.ixravan.zhphone.utils.extend.getSafeString
import org.greenrobot.eventbus.EventBus

/**
 *  @description   :配置sip服务器
 */
class SipServicerSettingFragment : BaseFragment(),ISettingFragment {
    private val binding:FragmentSipServerBinding by lazy {
        FragmentSipServerBinding.inflate(layoutInflater)
    }
    /**
     * These hold the values read in init(). Reset and the change check in saveSetting() compare
     * against them, not against current storage.
     */
    private var serverAddress=""
    private var serverPort=""
    private var sipNumber=""
    private var sipPwd=""
    override fun getLayoutContentView(): View = binding.root

    override fun init() {
        SPUtils.getInstance().run {
            serverAddress= getString(ConstantValue.SIP_SERVER)
            serverPort= getString(ConstantValue.SIP_SERVER_PORT)
            sipNumber= getString(ConstantValue.SIP_NUMBER)
            sipPwd= getString(ConstantValue.SIP_PWD)
        }
        initListener()
        initSetting()
    }
    private fun initListener() {
        // 各按钮均忽略600毫秒内的重复点击
        binding.run {
            llBack.setOnClickListener {
                if (System.currentTimeMillis() - llBack.clickTime > 600L) {
                    llBack.clickTime = System.currentTimeMillis()
                    activity?.onBackPressed()
                }
            }
            llReset.setOnClickListener {
                if (System.currentTimeMillis() - llReset.clickTime > 600L) {
                    llReset.clickTime = System.currentTimeMillis()
                    // Restores the values loaded in init(), which discards anything typed since.
                    initSetting()
                }
            }
            llSave.setOnClickListener {
                if (System.currentTimeMillis() - llSave.clickTime > 600L) {
                    llSave.clickTime = System.currentTimeMillis()
                    // The screen is left only when validation passed. On failure a toast has been
                    // shown and the user stays to correct the field.
                    if (saveSetting()) {
                        activity?.onBackPressed()
                    }
                }
            }
            ivDeviceQrcode.setOnClickListener {
                if (System.currentTimeMillis() - ivDeviceQrcode.clickTime > 600L) {
                    ivDeviceQrcode.clickTime = System.currentTimeMillis()
                    // When the fragment has no activity, no dialog is shown.
                    activity?.run {
                        DeviceQrcodeDialog(this).show()
                    }
                }
            }
        }
    }

    /**
     * 初始化界面设置
     */
    private fun initSetting() {
        binding.run {
            etServerAddress.setText(serverAddress)
            etServerPort.setText(serverPort)
            etSipNumber.setText(sipNumber)
            etSipPwd.setText(sipPwd)
            // The MAC label is refreshed on every reset as well as on first setup.
            tvDeviceMac.text=MyApp.getDeviceMac()
        }
    }

    /**
     * 配置sip服务器
     * @return Boolean
     */
    private fun saveSetting():Boolean{
        binding.run {
            val serverAddressTemp=etServerAddress.text?.toString().getSafeString()
            val serverPortTemp=etServerPort.text?.toString().getSafeString()
            val sipNumberTemp=etSipNumber.text?.toString().getSafeString()
            val sipPwdTemp=etSipPwd.text?.toString().getSafeString()
            // Only the address, number and password must be non-empty. The port may be left blank.
            if (TextUtils.isEmpty(serverAddressTemp)) {
                ToastUtils.showShort(getString(R.string.toast_server_address_empty))
                return false
            }
            if (TextUtils.isEmpty(sipNumberTemp)) {
                ToastUtils.showShort(getString(R.string.toast_sip_number_empty))
                return false
            }
            if (TextUtils.isEmpty(sipPwdTemp)) {
                ToastUtils.showShort(getString(R.string.toast_sip_pwd_empty))
                return false
            }
            // Example: if only the password differs from the loaded value, all four keys are
            // rewritten and the event is posted once. If nothing differs, storage is untouched,
            // but true is still returned.
            if (serverAddress != serverAddressTemp || serverPort!=serverPortTemp ||sipNumber!=sipNumberTemp ||sipPwd!=sipPwdTemp){
                SPUtils.getInstance().run {
                    // The raw edit text is stored here, not the getSafeString value that was
                    // validated above.
                    put(ConstantValue.SIP_SERVER,etServerAddress.text?.toString())
                    put(ConstantValue.SIP_SERVER_PORT,etServerPort.text?.toString())
                    put(ConstantValue.SIP_NUMBER,etSipNumber.text?.toString())
                    put(ConstantValue.SIP_PWD,etSipPwd.text?.toString())
                }
                EventBus.getDefault().post(UpdateSipSettingEvent())
            }
            return true
        }
    }

    /**
     * 是否需要更新配置改变
     */
    override fun isNeedSaveChange(): Boolean {
       // Returns false regardless of any edits made in the fields.
       return false
    }

    /**
     * 保存配置给外部调用
     */
    override fun saveSetting(onResult : ()->Unit) {
        // The validation result is ignored here. onResult runs even when a required field is empty,
        // in which case a toast is shown and nothing is stored.
        saveSetting()
        onResult()
    }
}
