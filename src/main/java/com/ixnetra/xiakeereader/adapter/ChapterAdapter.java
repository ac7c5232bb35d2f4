/*
 * Fills a chapter list in which the chapter being read is green, chapters with stored text are
 * dark grey and the rest are light grey. Chapters count from 1 while list positions start at 0, so
 * row i stands for chapter i+1 both in the selection check and in the storage lookup.
 */
package com.ixnetra.xiakeereader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.model.ChapterBean;
import com.ixnetra.xiakeereader.utils.StorageUtils;

import java.util.List;

public class ChapterAdapter extends BaseListAdapter<ChapterBean.ItemsBean> {
    /**
     * A 1-based chapter number, not a list index: 1 highlights the first row.
     */
    private int selectedPosition;
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public ChapterAdapter(Context context, List<ChapterBean.ItemsBean> chapters, int lastReadPosition) {
        super(context);
        data = chapters;
        selectedPosition = lastReadPosition;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ChapterViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.catagroy_item, null);
            viewHolder = new ChapterViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.numView = (TextView) view.findViewById(R.id.num_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChapterViewHolder) view.getTag();
        }
        ChapterBean.ItemsBean bean = data.get(i);

        String book_souce_id = bean.getBook_souce_id();
        // current chapter highlighted, stored chapters dark, the rest light
        if ((i + 1) == selectedPosition) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.theme_green));
        } else if(StorageUtils.readChapter(book_souce_id,i+1).length()>10){
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.md_grey_900));
        }else{
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.md_grey_500));
        }
        viewHolder.nameView.setText(bean.getName());

        return view;
    }

    class ChapterViewHolder {
        TextView nameView;
        TextView numView;
    }

}
