/*
 * Shows past search strings, each with a delete icon whose click reports its row's position to a
 * DeleteListener set from outside, which decides what removing that row means.
 */
package com.ixnetra.xiakeereader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetra.xiakeereader.R;

import java.util.List;

public class HistorySearchAdapter extends BaseListAdapter<String> {
    private DeleteListener deleteListener;

    public HistorySearchAdapter(Context c, List<String> data) {
        super(c);
        this.data = data;
    }

    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        HistoryViewHolder viewHolder;
        // The holder lookups run only when a row is first inflated; recycled rows take them back
        // from the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.item_history_search_view, null);
            viewHolder = new HistoryViewHolder();
            viewHolder.textView = (TextView) view.findViewById(R.id.history_tv);
            viewHolder.deleteView = (ImageView) view.findViewById(R.id.delete_iv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (HistoryViewHolder) view.getTag();
        }

        String searchString = data.get(position);
        viewHolder.textView.setText(searchString);
        // A new click handler is set on every bind so a recycled row reports its current position,
        // not the one it was inflated for; deleteListener must be set before a tap.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteListener.onDelete(view, position);
            }
        });

        return view;
    }

    class HistoryViewHolder {
        TextView textView;
        ImageView deleteView;
    }

    /**
     * Receives the tapped delete icon and the position of its row in data.
     */
    public interface DeleteListener {
         void onDelete(View view, int position);
    }
}
