/*
 * Callback for a tapped row. data is typed Object, so the receiver casts it to the item type it
 * bound.
 */
package com.ixnetra.xiakeereader.listener;

import android.view.View;

/**
 * Row click of the project's adapters: the row view, its bound item and its position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, Object data, int position);
}
