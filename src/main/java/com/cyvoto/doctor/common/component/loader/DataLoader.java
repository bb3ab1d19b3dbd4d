package com.cyvoto.doctor.common.component.loader;

import com.cyvoto.doctor.common.base.LoadMoreAdapter;
import com.cyvoto.doctor.common.component.holder.BaseComponent;
import com.cyvoto.doctor.common.component.listener.ItemCallback;

import java.util.List;

/**
 * Fills the rows of a ListAdapter. A subclass names its row class H first and its item type T
 * second, directly in its extends clause (ListAdapter makes the rows from H by reflection, so H is
 * a static class with a no-arg constructor).
 */
public abstract class DataLoader<H extends BaseComponent, T> {

    /** The list's items (the adapter's own list). */
    protected List<T> dataList;
    protected LoadMoreAdapter adapter;
    /** Where the rows' clicks go; may be null. */
    protected ItemCallback<T> itemListener;

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public void setAdapter(LoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    public void setItemListener(ItemCallback<T> itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Called once for each new row, just before it is bound for the first time.
     */
    public void onFirstBind() {
    }

    public abstract void onBindItem(H component, T item, int position);
}
