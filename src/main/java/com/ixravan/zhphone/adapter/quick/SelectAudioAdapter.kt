/*
 * Lists AudioDevice entries as single text rows that show the driver, the type and the device
 * name. isSelectInput is stored through a field and a setter, but binding does not read it.
 */
package com.ixravan.zhphone.adapter.quick

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ixravan.zhphone.R
import com.ixravan.zhphone.utils.extend.getSafeString
import org.linphone.core.AudioDevice

class SelectAudioAdapter:BaseQuickAdapter<AudioDevice,QuickViewHolder>() {

    var isSelectInput = false

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: AudioDevice?) {

        item?.let {
            (holder.itemView as TextView).text =  it.driverName+" "+ it.type?.toString()
                .getSafeString() + ": " + it.deviceName
        }?:
        run {
            (holder.itemView as TextView).text = ""
        }


    }

    fun isSelectInput(isSelectInput: Boolean) {
        this.isSelectInput = isSelectInput
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_select_audio,parent)
    }

}
