package adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter

/**
 * Default behaviour for the optional callbacks of [BaseMultiItemAdapter.OnMultiItemAdapterListener].
 */
object MultiItemListenerDefaults {

    /**
     * Returning false means this listener claims no item type unless it overrides this.
     */
    fun <T, V : RecyclerView.ViewHolder> canHandleItemType(listener: BaseMultiItemAdapter.OnMultiItemAdapterListener<T, V>, itemType: Int): Boolean {
        return false
    }

    // Payloads are ignored; binding falls back to the plain onBind.
    @Suppress("UNCHECKED_CAST")
    fun <T, V : RecyclerView.ViewHolder> onBindWithPayloads(listener: BaseMultiItemAdapter.OnMultiItemAdapterListener<T, V>, holder: RecyclerView.ViewHolder, position: Int, item: T?, payloads: MutableList<Any>) {
        // The holder must be the V this listener created. The cast is unchecked here, so a
        // mismatched holder fails only inside onBind.
        listener.onBind(holder as V, position, item)
    }

    fun <T, V : RecyclerView.ViewHolder> onViewAttachedToWindow(listener: BaseMultiItemAdapter.OnMultiItemAdapterListener<T, V>, holder: RecyclerView.ViewHolder) {

    }

    fun <T, V : RecyclerView.ViewHolder> onViewDetachedFromWindow(listener: BaseMultiItemAdapter.OnMultiItemAdapterListener<T, V>, holder: RecyclerView.ViewHolder) {

    }

    fun <T, V : RecyclerView.ViewHolder> onViewRecycled(listener: BaseMultiItemAdapter.OnMultiItemAdapterListener<T, V>, holder: RecyclerView.ViewHolder) {

    }

    /**
     * Returning false tells RecyclerView not to reuse a view whose recycling failed.
     */
    fun <T, V : RecyclerView.ViewHolder> onFailedToRecycleView(listener: BaseMultiItemAdapter.OnMultiItemAdapterListener<T, V>, holder: RecyclerView.ViewHolder): Boolean {
        return false
    }

}
