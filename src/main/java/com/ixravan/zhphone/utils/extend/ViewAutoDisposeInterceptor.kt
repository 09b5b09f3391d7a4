package com.ixravan.zhphone.utils.extend

import android.view.View
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class ViewAutoDisposeInterceptor(private val view: View) : ContinuationInterceptor {
    override val key: CoroutineContext.Key<*>
        get() = ContinuationInterceptor

    /**
     * Ties the job to the view, adding a new listener on every interception, and resumes the
     * continuation on the main thread: this interceptor takes the dispatcher's place in the scope.
     */
    override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> {
        continuation.context[Job]?.let { job ->
            view.addOnAttachStateChangeListener(
                ViewStateListener(view, job)
            )
        }
        return Dispatchers.Main.interceptContinuation(continuation)
    }

    override fun releaseInterceptedContinuation(continuation: Continuation<*>) =
        Dispatchers.Main.releaseInterceptedContinuation(continuation)
}
