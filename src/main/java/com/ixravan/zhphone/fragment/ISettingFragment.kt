package com.ixravan.zhphone.fragment

/**
 * 设置页面 fragment，供 SipSettingActivity 查询和保存配置
 */
interface ISettingFragment {
    /**
     * 是否需要更新配置改变
     */
    fun isNeedSaveChange(): Boolean

    /**
     * 保存配置，完成后回调 onResult
     */
    fun saveSetting(onResult: () -> Unit)
}
