package com.ixravan.zhphone.event

/**
 * Posted when the stored SIP server settings have changed.
 */
class UpdateSipSettingEvent
