package com.cyvoto.doctor.common.listener;

/**
 * A tap on a view inside a list row: the row's holder, its item, its position and the id of the
 * tapped view, so one listener can tell a row's buttons apart.
 */
public interface ItemClickListener<VH, T> {

    void onItemClick(VH holder, T item, int position, long viewId);
}
