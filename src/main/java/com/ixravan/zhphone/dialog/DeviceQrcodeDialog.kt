/*
 * Shows a dialog whose image is a 500 by 500 QR code built by QRUtils from MyApp.getDeviceMac().
 * Its close button dismisses it. The binding is inflated lazily, so the layout is only created
 * when onCreate first touches it.
 */
package com.ixravan.zhphone.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.ixravan.zhphone.R
import com.ixravan.zhphone.app.MyApp
import com.ixravan.zhphone.databinding.DialogDeviceQrcodeBinding
import com.ixravan.zhphone.utils.QRUtils
import com.ixravan.zhphone.utils.extend.clickTime

/**
 *  @description   :设备二维码数据显示选择框
 */
class DeviceQrcodeDialog(context: Context) : Dialog(context, R.style.NormalDialogStyle) {
    private val binding: DialogDeviceQrcodeBinding by lazy {
        DialogDeviceQrcodeBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.ivQrCode.setImageBitmap(
            QRUtils.buildQRCode(
                MyApp.getDeviceMac(),
                500,
                500
            )
        )
        val ivClose = binding.ivClose
        ivClose.setOnClickListener {
            // 忽略600毫秒内的重复点击
            if (System.currentTimeMillis() - ivClose.clickTime > 600L) {
                // The tap time is stored before dismissing, so a second tap within 600 ms fails
                // the check above.
                ivClose.clickTime = System.currentTimeMillis()
                dismiss()
            }
        }
    }
}
