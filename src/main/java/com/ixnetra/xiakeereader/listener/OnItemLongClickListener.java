/*
 * Callback for a long-pressed row. It returns void, so it cannot say whether the press was
 * handled.
 */
package com.ixnetra.xiakeereader.listener;

import android.view.View;

/**
 * Row long press of the project's adapters: the row view, its bound item and its position.
 */
public interface OnItemLongClickListener {
    void onItemLongClick(View view, Object data, int position);
}
