package com.ixravan.zhphone.event

/**
 * Asks for an upgrade from the APK at url.
 */
class UpgradeEvent(
    val url: String
)
