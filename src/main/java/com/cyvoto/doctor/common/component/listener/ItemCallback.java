package com.cyvoto.doctor.common.component.listener;

import android.view.View;

/**
 * Clicks on the rows of a list; a DataLoader passes them on from its rows.
 */
public interface ItemCallback<T> {

    void onItemClick(int position, View v, T item, int pos);

    void onItemLongClick(View v, T item, int position);

    void onItemChildClick(View view, T item, int position);
}
