package com.ixravan.zhphone.bean

/**
 *  @description   :sip解码器
 */
data class SipCode(
    val mimeType: String,
    val clockRate: Int,
    val channel: Int,
    var enabled: Boolean
)
