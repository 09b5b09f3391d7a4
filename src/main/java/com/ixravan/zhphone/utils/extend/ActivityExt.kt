/*
 * Extension helpers for activities and views: launching an activity chosen by a reified type,
 * back-press callbacks that can fall through to the normal back handling, switching fragments in
 * one container by showing and hiding them, small null checks, and click listeners that drop
 * repeat clicks. All the click helpers share one per-view timestamp, stored as a view tag, so they
 * enforce the same 600 ms window.
 */
package com.ixravan.zhphone.utils.extend

import android.content.Intent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.annotation.AnimRes
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.ixravan.zhphone.R

inline fun <reified T : AppCompatActivity> AppCompatActivity.startActivity(
) {
    startActivity(
        Intent(this, T::class.java)
    )
}

inline fun <reified T : AppCompatActivity> AppCompatActivity.startActivity(
    intent: Intent
) {
    // The class is set only when the intent has no component, so an intent that already names a
    // target keeps it and T is ignored.
    if (intent.component == null) {
        intent.setClass(this, T::class.java)
    }
    startActivity(intent)
}

inline fun <reified T : AppCompatActivity> AppCompatActivity.startActivityForResult(
    intent: Intent, requestCode: Int
) {
    if (intent.component == null) {
        intent.setClass(this, T::class.java)
    }
    startActivityForResult(intent, requestCode)
}

/**
 * Without an owner, the callback stays registered until the returned callback is removed.
 */
fun ComponentActivity.addOnBackPressed(onBackPressed: () -> Boolean): OnBackPressedCallback =
    backPressedCallback(this, onBackPressed).also {
        onBackPressedDispatcher.addCallback(it)
    }

fun ComponentActivity.addOnBackPressed(
    owner: LifecycleOwner,
    onBackPressed: () -> Boolean
): OnBackPressedCallback = backPressedCallback(this, onBackPressed).also {
    // Bound to the owner's lifecycle, so the dispatcher drops it when that owner is destroyed.
    onBackPressedDispatcher.addCallback(owner, it)
}

private fun backPressedCallback(
    activity: ComponentActivity,
    onBackPressed: () -> Boolean
): OnBackPressedCallback = object : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // A true result means the press was handled here.
        if (onBackPressed()) return
        // Disabling first lets the dispatcher skip this callback and reach the next enabled one or
        // the default action; without it the call would re-enter this method forever. It is
        // re-enabled so the next press arrives here again.
        isEnabled = false
        activity.onBackPressedDispatcher.onBackPressed()
        isEnabled = true
    }
}


@JvmOverloads
fun AppCompatActivity.changeFragment(
    targetTag: String,
    @IdRes containerId: Int,
    currentTag: String?,
    @AnimRes enterAnim: Int = R.anim.anim_page_right_enter,
    @AnimRes exitAnim: Int = R.anim.anim_page_left_exit,
    animated: Boolean = false,
    createFragment: () -> Fragment
): String {
    // Switching to the fragment already shown does nothing.
    if (targetTag == currentTag) {
        return targetTag
    }
    val beginTransaction = supportFragmentManager.beginTransaction()
    if (animated) {
        beginTransaction.setCustomAnimations(enterAnim, exitAnim)
    }

    // An existing fragment with the tag is reused, and createFragment runs only when none is
    // found; the new one is added under targetTag in the same transaction.
    val targetFragment = supportFragmentManager.findFragmentByTag(targetTag)
        ?: createFragment().apply {
            beginTransaction.add(containerId, this, targetTag)
        }

    // A null or unknown currentTag hides nothing, and no other fragments are touched.
    currentTag?.let {
        supportFragmentManager.findFragmentByTag(it)?.let { it1 -> beginTransaction.hide(it1) }
    }
    beginTransaction.show(targetFragment).commitAllowingStateLoss()

    // Returned so the caller can keep it as the next currentTag.
    return targetTag
}

fun <T> T?.notNull(notNullAction: ((T) -> Unit), nullAction: () -> Unit = {}) =
    if (this != null) {
        notNullAction(this)
    } else {
        nullAction()
    }

/**
 * Both null and empty lists give false.
 */
fun notNulAndNotEmpty(list: List<*>?) = list.notNull() && !list!!.isEmpty()

fun Any?.notNull() = this != null

fun String?.getSafeString(): String = this ?: ""


/**
 * A missing or non-Long tag reads as 0, so the first click always passes.
 */
var <T : View> T.clickTime: Long
    set(value) = setTag(1312312321, value)
    get() = getTag(1312312321) as? Long ?: 0

/**
 * A click counts only if more than 600 ms have passed since the last accepted one: accepted at
 * 1000, a click at 1600 is dropped and one at 1601 passes.
 */
fun <T : View> T.setOnViewSingleClick(listener: ((view: View) -> Unit)) {
        setOnClickListener { v ->  
                if (System.currentTimeMillis() - clickTime > 600) {
                    clickTime = System.currentTimeMillis()
                    listener.invoke(v)
                }
        }
}

/**
 * 防止快速重复点击的监听，同时只能设置一个OnClickListener
 */
fun <T : View> T.singleClick(block: () -> Unit) {
    setOnClickListener {
        if (System.currentTimeMillis() - clickTime > 600) {
            clickTime = System.currentTimeMillis()
            block()
        }
    }
}

fun <T : View> T.setOnSingleClick(listener: View.OnClickListener) {
    setOnClickListener { v ->
            if (System.currentTimeMillis() - clickTime > 600L) {
                clickTime = System.currentTimeMillis()
                listener.onClick(this)
            }
    }
}

fun <T : View> T.setOnSingleClick(listener: () -> Unit) {
    setOnClickListener {
        if (System.currentTimeMillis() - clickTime > 600L) {
            clickTime = System.currentTimeMillis()
            listener()
        }
    }
}
