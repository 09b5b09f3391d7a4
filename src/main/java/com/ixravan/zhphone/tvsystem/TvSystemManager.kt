/*
 * Picks a TV system from the device manufacturer and forwards each interface method to it. A new
 * instance is built on every call, so no state is kept between calls.
 */
package com.ixravan.zhphone.tvsystem

import android.content.Context
import com.ixravan.zhphone.bean.SipAdvanceSetting
import com.ixravan.zhphone.utils.DeviceUtils

object TvSystemManager : ITvSystemInterface {

    private fun getTvSystem(): ITvSystemInterface {
        val manufacturer = DeviceUtils.getManufacturer()
        return if (manufacturer.isNullOrEmpty()) {
            AbstractTvSystem()
        } else {
            when {
                // The match is a case-insensitive substring test, so "TCL" or "tcl_tv" both select
                // TclTvSystem; a null, empty or any other name gets the default.
                manufacturer.lowercase().contains("tcl") -> TclTvSystem()
                else -> AbstractTvSystem()
            }
        }
    }

    override fun openScreen(context: Context) {
        getTvSystem().openScreen(context)
    }

    override fun closeScreen(context: Context) {
        getTvSystem().closeScreen(context)
    }

    /**
     * 默认高级设置
     */
    override fun getDefaultSipSetting(): SipAdvanceSetting {
        return getTvSystem().getDefaultSipSetting()
    }
}
