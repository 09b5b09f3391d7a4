/*
 * Cancels a job when its view detaches from the window, removing itself first so it acts only
 * once. It also has the shape of a completion handler taking a Throwable.
 */
package com.ixravan.zhphone.utils.extend

import android.view.View
import kotlinx.coroutines.Job

class ViewStateListener(private val view: View, private val job: Job) :
    View.OnAttachStateChangeListener,
    (Throwable?) -> Unit {
    override fun onViewAttachedToWindow(v: View) {}
    override fun onViewDetachedFromWindow(v: View) {
        view.removeOnAttachStateChangeListener(this)
        job.cancel()
    }

    /**
     * Used as a completion handler, it unregisters the listener; cancelling a finished job has no
     * effect.
     */
    override fun invoke(cause: Throwable?) {
        view.removeOnAttachStateChangeListener(this)
        job.cancel()
    }
}
