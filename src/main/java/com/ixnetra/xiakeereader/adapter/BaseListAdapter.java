/*
 * Shared base for the app's ListView adapters: it holds a context, a layout inflater and the item
 * list, and answers count and item lookups from that list, while each subclass builds its own rows
 * in getView.
 */
package com.ixnetra.xiakeereader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> data;

    public BaseListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Replaces the list by reference and asks the attached list to redraw; passing null makes the
     * adapter report zero rows.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Null data gives null; otherwise position must lie in 0..size-1 or List.get throws.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
}
