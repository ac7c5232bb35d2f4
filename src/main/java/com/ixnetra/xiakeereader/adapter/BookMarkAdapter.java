/*
 * Fills a list of bookmark rows, each showing a bookmark's title, trimmed description and time,
 * using the base class's list and a view holder kept in each row's tag so recycled row views are
 * reused.
 */
package com.ixnetra.xiakeereader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.model.support.BookMark;

import java.util.List;
import com.orhanobut.logger.Logger;

public class BookMarkAdapter extends BaseListAdapter<BookMark> {
    public BookMarkAdapter(Context context, List<BookMark> data) {
        super(context);
        this.data = data;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BookMarkViewHolder viewHolder;
        // A recycled view already carries its holder in its tag, so the three view lookups run
        // only when a row is first inflated.
        if (view == null) {
            view = View.inflate(context, R.layout.tip_item, null);
            viewHolder = new BookMarkViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.tip_name_tv);
            viewHolder.contentView = (TextView) view.findViewById(R.id.tip_content_tv);
            viewHolder.timeView = (TextView) view.findViewById(R.id.tip_time_tv);
            view.setTag(viewHolder);
        }else{
            viewHolder = (BookMarkViewHolder) view.getTag();
        }
        BookMark bookMark = data.get(i);
        viewHolder.titleView.setText(bookMark.title);
        // desc must not be null here because trim is called on it; title and time are shown as
        // they are.
        viewHolder.contentView.setText(bookMark.desc.trim());
        viewHolder.timeView.setText(bookMark.time);
        // Logs the position joined directly to the bookmark's text, so position 3 logs "3"
        // followed by the output of toString.
        Logger.d(i+bookMark.toString());
        return view;
    }

    class BookMarkViewHolder {
        TextView titleView;
        TextView contentView;
        TextView timeView;
    }
}
