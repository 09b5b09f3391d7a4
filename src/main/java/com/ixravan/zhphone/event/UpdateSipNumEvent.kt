/*
 * Event whose payload is a single SIP number string, num.
 */
package com.ixravan.zhphone.event

class UpdateSipNumEvent(
    val num: String
)
