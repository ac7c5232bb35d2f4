/*
 * Shows the reading-theme choices as swatches, drawing each theme's background through
 * ReadThemeHelper and a tick on the selected row only.
 */
package com.ixnetra.xiakeereader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.model.support.ReadTheme;
import com.ixnetra.xiakeereader.config.manager.ReadThemeHelper;

import java.util.List;

public class ReadThemeAdapter extends BaseListAdapter<ReadTheme> {
    /**
     * 0-based list index of the selected theme; a value outside the list shows no tick at all.
     */
    private int selectedPosition = 0;
    /**
     * Redraws every row so the tick moves from the old row to the new one.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public ReadThemeAdapter(Context context, List<ReadTheme> data, int selectedPosition) {
        super(context);
        this.data = data;
        this.selectedPosition = selectedPosition;
    }

    class ThemeViewHolder {
        ImageView bgView;
        ImageView selectedView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ThemeViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_read_theme, null);
            viewHolder = new ThemeViewHolder();
            viewHolder.bgView = (ImageView) view.findViewById(R.id.ivThemeBg);
            viewHolder.selectedView = (ImageView) view.findViewById(R.id.ivSelected);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ThemeViewHolder) view.getTag();
        }
        ReadTheme readTheme = data.get(i);

        // ReadThemeHelper sets the swatch background from the theme value.
        ReadThemeHelper.setBackground(readTheme.theme, viewHolder.bgView);

        // The tick is hidden explicitly on other rows, or a reused view would keep the tick of the
        // row it showed last.
        if (selectedPosition == i) {
            viewHolder.selectedView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedView.setVisibility(View.GONE);
        }

        return view;
    }

}
