/*
 * GridView that measures itself at the full height of its content rather than a bounded, scrolling
 * height.
 */
package com.ixnetra.xiakeereader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Gridview 控件
 */

public class CustomGridView extends GridView {
    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is a very large bound that still fits within the size bits of a
        // MeasureSpec. With AT_MOST, the grid takes as much height as its rows need.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec
                .AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
