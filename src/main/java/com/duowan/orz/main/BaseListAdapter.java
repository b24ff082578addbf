/*
 * Abstract adapter base that keeps its items in a list, a new ArrayList by default, and answers
 * the count, item and id queries from that list; subclasses supply getView. setItems, addItems and
 * removeItem change the list in place and call notifyDataSetChanged so that attached views
 * refresh.
 */
package com.duowan.orz.main;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected Context context;

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    /**
     * The given list is stored as is, not copied, so changes made through the adapter also appear
     * in the caller's list.
     */
    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Adds the given items, clearing the current ones first when clear is true.
     * A null or empty list is ignored.
     */
    public void setItems(List<T> items, boolean clear) {
        if (items != null && items.size() > 0) {
            if (clear) {
                this.items.clear();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * A null item returns false and leaves the list untouched. A non-null item triggers a refresh
     * even when it was not in the list.
     */
    public boolean removeItem(T item){
        boolean result = false;
        if (null != item){
            result = this.items.remove(item);
            notifyDataSetChanged();
        }
        return result;
    }

    /**
     * Appends the specified items to the list.
     */
    public void addItems(List<T> items) {
        setItems(items, false);
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public T getItem(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id shifts when items before it are added or
        // removed.
        return position;
    }
}
