package com.ixnetra.xiakeereader.view.base;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnetra.xiakeereader.R;

/**
 * ButterKnife binding for ToolbarActivity. It fills the BindView fields from the inflated view and
 * clears them on unbind.
 */
public class ToolbarActivity_ViewBinding implements Unbinder {
    private ToolbarActivity target;

    public ToolbarActivity_ViewBinding(ToolbarActivity paramToolbarActivity, View paramView) {
        this.target = paramToolbarActivity;
        // findRequiredViewAsType throws if an id is missing or the view has another type, so the
        // layout must contain all six views.
        paramToolbarActivity.mAppBar = (AppBarLayout) Utils.findRequiredViewAsType(paramView, R.id.app_bar, "field 'mAppBar'", AppBarLayout.class);
        paramToolbarActivity.mToolbar = (Toolbar) Utils.findRequiredViewAsType(paramView, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        paramToolbarActivity.toolbar_right_image = (ImageView) Utils.findRequiredViewAsType(paramView, R.id.toolbar_right_image, "field 'toolbar_right_image'", ImageView.class);
        paramToolbarActivity.toolbar_left_image = (ImageView) Utils.findRequiredViewAsType(paramView, R.id.toolbar_left_image, "field 'toolbar_left_image'", ImageView.class);
        paramToolbarActivity.toolbarLeftTitle = (TextView)Utils.findRequiredViewAsType(paramView,  R.id.toolbar_left_title, "field 'toolbarLeftTitle'", TextView.class);
        paramToolbarActivity.titleTv = (TextView)Utils.findRequiredViewAsType(paramView,  R.id.toolbar_title, "field 'titleTv'", TextView.class);
    }

    @Override
    public void unbind() {
        ToolbarActivity localToolbarActivity = this.target;
        // A second unbind throws. target is cleared first so the check holds for any repeat.
        if (localToolbarActivity == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // The fields are nulled so the activity keeps no view references after unbinding.
        localToolbarActivity.mAppBar = null;
        localToolbarActivity.mToolbar = null;
        localToolbarActivity.toolbar_right_image = null;
        localToolbarActivity.toolbar_left_image = null;
        localToolbarActivity.toolbarLeftTitle = null;
        localToolbarActivity.titleTv = null;
    }
}
