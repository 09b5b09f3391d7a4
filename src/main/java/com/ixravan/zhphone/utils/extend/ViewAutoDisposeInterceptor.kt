package com.ixravan.zhphone.utils.extend

import android.view.View
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

class ViewAutoDisposeInterceptor(private val view: View) : ContinuationInterceptor {
    override val key: CoroutineContext.Key<*>
        get() = ContinuationInterceptor

    /**
     * Returns the continuation unchanged. It only ties the job to the view, adding a new listener
     * on every interception.
     */
    override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> {
        continuation.context[Job]?.let { job ->
            view.addOnAttachStateChangeListener(
                ViewStateListener(view, job)
            )
        }
        return continuation
    }
}
