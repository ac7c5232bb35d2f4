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
 * ButterKnife binding for ToolbarFragment. It fills the BindView fields from the root view and
 * clears them on unbind.
 */
public class ToolbarFragment_ViewBinding implements Unbinder {
    private ToolbarFragment target;

    public ToolbarFragment_ViewBinding(ToolbarFragment paramToolbarFragment, View paramView) {
        this.target = paramToolbarFragment;
        // findRequiredViewAsType throws if an id is missing or the view has another type, so the
        // fragment layout must contain all six views.
        paramToolbarFragment.mAppBar = (AppBarLayout) Utils.findRequiredViewAsType(paramView, R.id.app_bar, "field 'mAppBar'", AppBarLayout.class);
        paramToolbarFragment.mToolbar = (Toolbar) Utils.findRequiredViewAsType(paramView,  R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        paramToolbarFragment.toolbar_right_image = (ImageView)Utils.findRequiredViewAsType(paramView, R.id.toolbar_right_image, "field 'toolbar_right_image'", ImageView.class);
        paramToolbarFragment.toolbar_left_image = (ImageView)Utils.findRequiredViewAsType(paramView, R.id.toolbar_left_image, "field 'toolbar_left_image'", ImageView.class);
        paramToolbarFragment.titleTv = (TextView)Utils.findRequiredViewAsType(paramView, R.id.toolbar_title, "field 'titleTv'", TextView.class);
        paramToolbarFragment.toolbarLeftTitle = (TextView)Utils.findRequiredViewAsType(paramView, R.id.toolbar_left_title, "field 'toolbarLeftTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ToolbarFragment localToolbarFragment = this.target;
        // A second unbind throws. target is cleared first so the check holds for any repeat.
        if (localToolbarFragment == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // The fields are nulled so the fragment keeps no view references after unbinding.
        localToolbarFragment.mAppBar = null;
        localToolbarFragment.mToolbar = null;
        localToolbarFragment.toolbar_right_image = null;
        localToolbarFragment.toolbar_left_image = null;
        localToolbarFragment.titleTv = null;
        localToolbarFragment.toolbarLeftTitle = null;
    }
}
