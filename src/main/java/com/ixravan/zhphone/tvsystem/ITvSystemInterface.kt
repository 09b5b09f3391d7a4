/*
 * Screen on and off, plus the default advanced SIP setting, each supplied by a TV vendor's
 * implementation.
 */
package com.ixravan.zhphone.tvsystem

import android.content.Context
import com.ixravan.zhphone.bean.SipAdvanceSetting

/**
 * 电视系统接口，各厂商实现屏幕开关和默认 sip 高级设置
 */
interface ITvSystemInterface {
    fun openScreen(context: Context)

    fun closeScreen(context: Context)

    /**
     * 默认高级设置
     */
    fun getDefaultSipSetting(): SipAdvanceSetting
}
