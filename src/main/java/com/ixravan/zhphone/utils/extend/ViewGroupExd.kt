/*
 * Gives each view one cached coroutine scope, and turns off child clipping on a view group and its
 * parent.
 */
package com.ixravan.zhphone.utils.extend

import android.view.View
import android.view.ViewGroup
import com.ixravan.zhphone.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Created on first read and stored in a tag, so later reads return the same scope. The interceptor
 * replaces Dispatchers.Main because both use the same context key and the right-hand element wins.
 * SupervisorJob keeps one failing child from cancelling the others.
 */
val View.autoDisposeScope: CoroutineScope
    get() = getTag(R.id.view_auto_dispose_tag) as? CoroutineScope
        ?: CoroutineScope(
            SupervisorJob() +
                    Dispatchers.Main +
                    ViewAutoDisposeInterceptor(this)
        ).apply {
            setTag(R.id.view_auto_dispose_tag, this)
        }


fun ViewGroup.setItemClip() {
    this.clipChildren = false//到达边缘不裁剪
    this.clipToPadding = false//到达边缘不裁剪
    (this.parent as? ViewGroup)?.let {
        it.clipChildren = false
        it.clipToPadding = false
    }

}
