package com.ixravan.zhphone.event

/**
 * Posted when a call screen closes after a call, so the main screen goes back too.
 */
class CallExitEvent
