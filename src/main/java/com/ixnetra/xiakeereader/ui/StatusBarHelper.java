/*
 * Sizes the view from the platform dimension named status_bar_height and attaches it straight to
 * the decor view at full width.
 */
package com.ixnetra.xiakeereader.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Colours the status bar area with a view of the bar's height on top of the window's content.
 */
public class StatusBarHelper {

    /**
     * Adds the coloured view and returns it, so the caller can recolour it later.
     */
    public static View setColor(Activity activity, int color) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension is not found; the view is then added with
        // zero height and shows nothing.
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        View statusBarView = new View(activity);
        statusBarView.setBackgroundColor(color);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(statusBarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return statusBarView;
    }
}
