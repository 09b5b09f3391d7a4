/*
 * Shows audio codecs as rows with a name, a clock rate in Hz and an enable switch. Toggling the
 * switch writes the new state straight into the bound SipCode item. The adapter itself is the
 * shared change listener and finds the item through the switch's tag.
 */
package com.ixravan.zhphone.adapter.quick

import android.content.Context
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ixravan.zhphone.R
import com.ixravan.zhphone.bean.SipCode

class AudioCodesAdapter:BaseQuickAdapter<SipCode,QuickViewHolder>() ,CompoundButton.OnCheckedChangeListener{

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: SipCode?) {
        item?.let {
            holder.setText(R.id.tv_code_name,it.mimeType)
                .setText(R.id.tv_code_des,it.clockRate.toString()+" Hz")

            val view = holder.getView<SwitchCompat>(R.id.switch_code_enable)
            // The listener is cleared before setChecked. Otherwise setting the state for a
            // recycled row would fire onCheckedChanged against the previous item stored in the
            // tag.
            view.setOnCheckedChangeListener(null)
            view.setChecked(it.enabled)
            view.setTag(it)
            view.setOnCheckedChangeListener(this)
        }
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: SipCode?,
        payloads: List<Any>
    ) {
        // A non-empty payload only refreshes the switch state and skips the text. An empty payload
        // falls back to the full bind.
        if (payloads.isNotEmpty()) {
            item?.let{
                holder.getView<SwitchCompat>(R.id.switch_code_enable).isChecked = it.enabled
            }
        } else {
            super.onBindViewHolder(holder, position, item, payloads)
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
       return QuickViewHolder(R.layout.item_audio_code,parent)
    }

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        // The item is changed in place in the adapter's list, and nothing is persisted here.
        val code = button!!.tag as SipCode
        code.enabled=isChecked
    }
}
