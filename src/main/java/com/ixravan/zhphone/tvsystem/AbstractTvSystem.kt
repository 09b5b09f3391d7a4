/*
 * Supplies the default behaviour for devices without a vendor class: the screen calls do nothing,
 * and the SIP defaults use mic gain 7, play gain 3 and one codec entry.
 */
package com.ixravan.zhphone.tvsystem

import android.content.Context
import com.ixravan.zhphone.bean.SipAdvanceSetting

open class AbstractTvSystem : ITvSystemInterface {
    override fun openScreen(context: Context) {
    }

    override fun closeScreen(context: Context) {

    }

    /**
     * 默认高级设置
     */
    override fun getDefaultSipSetting(): SipAdvanceSetting {

        return SipAdvanceSetting(
            micGain = 7.0f,
            playGain = 3.0f,
            codes = arrayListOf("PCMA 8000 1")
        )
    }
}
