/*
 * Fills a dialer keypad. Each string item becomes the label of a Digit view inflated from
 * item_key. Every key is linked to the same AddressText that is passed into the constructor.
 */
package com.ixravan.zhphone.adapter.quick

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ixravan.zhphone.R
import com.ixravan.zhphone.utils.extend.getSafeString
import com.ixravan.zhphone.widget.dialer.AddressText
import com.ixravan.zhphone.widget.dialer.Digit

class KeyAdapter (private val addressText: AddressText)   : BaseQuickAdapter<String,QuickViewHolder>(){

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: String?) {
        // The cast requires the root of item_key to be a Digit view.
        val digit = holder.itemView as Digit
        // Each bind reattaches the shared AddressText, so recycled keys stay linked to it.
        digit.setAddressWidget(addressText)
        digit.text= item.getSafeString()
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_key,parent)
    }


}
