package com.ixravan.zhphone.event

/**
 * Posted when a silent install started at boot has finished.
 */
class InstallAppEvent
