/*
 * Builds both segments in the constructor as equal-width TextViews. A click first restyles the
 * segments through select, then reports the position to the listener if one is set, so the marking
 * happens even without a listener. Segment 0 starts selected.
 */
package com.ixnetra.xiakeereader.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetra.xiakeereader.R;

/**
 * Two side-by-side segments, 目录 (0) and 书签 (1); the tapped one is marked and reported.
 */
public class SegmentView extends LinearLayout {
    private final TextView[] segments = new TextView[2];
    private OnSegmentViewClickListener listener;

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] titles = {"目录", "书签"};
        for (int i = 0; i < segments.length; i++) {
            // Copied into a final local so each click listener reports its own segment's index.
            final int position = i;
            TextView segment = new TextView(context);
            segment.setText(titles[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(0, 16, 0, 16);
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(position);
                    if (listener != null) {
                        listener.onSegmentViewClick(view, position);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly between the two segments.
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            segments[i] = segment;
        }
        select(0);
    }

    private void select(int position) {
        for (int i = 0; i < segments.length; i++) {
            boolean selected = i == position;
            segments[i].setSelected(selected);
            // The selected segment gets white text on theme green and the other gets green text on
            // white; setSelected also updates the state for any state-based drawables.
            segments[i].setTextColor(selected ? Color.WHITE : getResources().getColor(R.color.theme_green));
            segments[i].setBackgroundColor(selected ? getResources().getColor(R.color.theme_green) : Color.WHITE);
        }
    }

    public void setOnSegmentViewClickListener(OnSegmentViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnSegmentViewClickListener {
        void onSegmentViewClick(View view, int clickPosition);
    }
}
