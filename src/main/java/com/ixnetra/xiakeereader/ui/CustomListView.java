/*
 * ListView that measures at the full height of its content. It exposes a measuring flag that is
 * true from onMeasure until the next onLayout.
 */
package com.ixnetra.xiakeereader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView 控件
 */

public class CustomListView extends ListView {
    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Outside code can read this flag to tell whether a measure pass is under way.
     */
    public boolean measuring = false;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        measuring = false;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        // A huge AT_MOST bound that still fits within MeasureSpec's size bits lets the list take
        // the height of all its rows.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec
                .AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
