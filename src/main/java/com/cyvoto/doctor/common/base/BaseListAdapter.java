package com.cyvoto.doctor.common.base;

import android.support.v7.widget.RecyclerView;

import com.cyvoto.doctor.common.listener.OnItemClickListener;

import java.util.List;

/**
 * BaseRecyclerAdapter as the history adapter uses it: the list is items and the tap listener is
 * itemClickListener.
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder>
        extends BaseRecyclerAdapter<T, VH> {

    protected List<T> items;
    protected OnItemClickListener<T> itemClickListener;

    public BaseListAdapter(List<T> items, Class<VH> holderClass, int layoutRes) {
        super(items, holderClass, layoutRes);
        this.items = items;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        super.setOnItemClickListener(listener);
        this.itemClickListener = listener;
    }
}
