/*
 * Gives a RecyclerView item focus by adapter position. A laid-out item is focused at once.
 * Otherwise the list smooth-scrolls and a one-shot scroll listener focuses the item when scrolling
 * stops.
 */
package com.ixravan.zhphone.utils.extend

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.focusItemAtAdapterPosition(position: Int) {
    // With no layout manager nothing happens.
    layoutManager?.apply {
        // Null when the position is not currently laid out.
        val itemView = findViewByPosition(position)
        if (itemView != null) {
            itemView.requestFocus()
        } else {
            this@focusItemAtAdapterPosition.smoothScrollToPosition(position)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val itemView = recyclerView.layoutManager?.findViewByPosition(position)
                        if (itemView != null) {
                            itemView.requestFocus()
                        }
                        // Removed at the first idle state, whether or not the item was laid out.
                        removeOnScrollListener(this)
                    }
                }
            })
        }
    }
}
