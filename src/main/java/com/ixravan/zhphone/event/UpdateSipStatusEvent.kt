package com.ixravan.zhphone.event

/**
 * Registration status of the SIP line: 1 registering, 2 registered, 4 failed.
 */
class UpdateSipStatusEvent(
    val status: Int
)
