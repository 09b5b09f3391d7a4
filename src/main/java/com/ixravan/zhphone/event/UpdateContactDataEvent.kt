package com.ixravan.zhphone.event

import com.ixravan.zhphone.bean.HomeData

/**
 * Posted when the phone book was fetched again; data is the parsed response.
 */
class UpdateContactDataEvent(
    val data: HomeData?
)
