/*
 * Fragment base whose subclass layouts must hold the same toolbar and app bar as ToolbarActivity,
 * though unlike the activity it does not install the toolbar as action bar. Its initView, reached
 * from BaseFragment's lazy load once the page is visible, checks the bound views, clears the
 * title, sets white title text and raises the app bar's elevation.
 */
package com.ixnetra.xiakeereader.view.base;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixnetra.xiakeereader.R;

public abstract class ToolbarFragment extends BaseFragment {

    @BindView(R.id.app_bar)
    protected AppBarLayout mAppBar;

    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.toolbar_right_image)
    protected ImageView toolbar_right_image;

    @BindView(R.id.toolbar_left_image)
    protected ImageView toolbar_left_image;

    @BindView(R.id.toolbar_title)
    protected TextView titleTv;

    @BindView(R.id.toolbar_left_title)
    protected TextView toolbarLeftTitle;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates, keeping BaseFragment's cached-view and lazy-load behaviour.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void initView() {
        // Subclasses overriding initView must call this to keep the check and the styling.
        if (mToolbar == null || mAppBar == null) {
            throw new IllegalStateException("The subclass of ToolbarActivity must contain a toolbar.");
        }
        mToolbar.setTitle("");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.md_white_1000));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAppBar.setElevation(10.6F);
        }
    }
}
