/*
 * Shows contact entries from HomeData as rows whose root view is a MenuView. Each row displays
 * only the entry's name.
 */
package com.ixravan.zhphone.adapter.quick

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.ixravan.zhphone.R
import com.ixravan.zhphone.bean.HomeData
import com.ixravan.zhphone.widget.MenuView

class ContactAdapter:
    BaseQuickAdapter<HomeData.DataBeanX.DataBean,QuickViewHolder>() {

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: HomeData.DataBeanX.DataBean?
    ) {
        item?.let {
            // The cast requires the root of item_contact to be a MenuView. A null item leaves the
            // row as it was.
            val menuView = holder.itemView as MenuView
            menuView.setText(it.name)
        }

    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_contact,parent)
    }


}
