package com.cyvoto.doctor.common.listener;

import android.view.View;

/**
 * A tap on a list row: the tapped view, the row's item and its position.
 */
public interface OnItemClickListener<T> {

    void onItemClick(View view, T item, int position);

    /**
     * A long press on a row; optional (nothing happens unless overridden).
     */
    default void onItemLongClick(View view, T item, int position) {
    }
}
