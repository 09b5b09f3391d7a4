/*
 * Subclasses supply only convert(). getView asks BaseAdapterHelper for a fresh or recycled item
 * view and lets convert fill it for the item at that position. set and addAll change the list and
 * then call notifyDataSetChanged so the list view redraws.
 */
package com.ixravan.zhphone.adapter.quick;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter for ListView and GridView: every item inflates layoutResId and is filled by convert.
 * The adapter keeps its own copy of the items.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;

    public QuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // A null list starts empty; otherwise the items are copied into a new ArrayList, so later
        // changes to the caller's list do not reach the adapter.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so after set() the same id can name a different item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId);
        convert(helper, getItem(position));
        return helper.getView();
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);

    /**
     * 替换全部数据
     */
    public void set(List<T> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void addAll(List<T> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        // Returns the adapter's own list; changing it directly skips notifyDataSetChanged.
        return data;
    }
}
