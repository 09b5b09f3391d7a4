package com.ixravan.zhphone.bean

/**
 *  @description   :sip高级设置实体数据
 */
data class SipAdvanceSetting(
    val inputDeviceDriverName: String? = null,
    val outputDeviceDriverName: String? = null,
    val micGain: Float,
    val playGain: Float,
    val codes: List<String>? = null
)
