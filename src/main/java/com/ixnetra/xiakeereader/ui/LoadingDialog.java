/*
 * Builds its own content in onCreate instead of inflating a layout: a centred vertical column
 * holding a ProgressBar above the loading string, padded on every side. Everything else about its
 * look comes from the theme passed to the constructor.
 */
package com.ixnetra.xiakeereader.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnetra.xiakeereader.R;

/**
 * The screens' loading indicator: a spinner over the "loading" text.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 16dp converted to pixels and truncated, so at density 3 this is 48px.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText(R.string.loading);
        content.addView(text);
        setContentView(content);
    }
}
