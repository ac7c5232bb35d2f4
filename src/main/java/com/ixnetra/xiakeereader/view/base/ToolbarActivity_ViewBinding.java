/*
 * ButterKnife binder that fills ToolbarActivity's six annotated view fields from a view tree and
 * clears them again on unbind. ButterKnife.bind in BaseActivity.onCreate creates it, and the
 * Unbinder it returns is kept there and unbound in onDestroy.
 */
package com.ixnetra.xiakeereader.view.base;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnetra.xiakeereader.R;

public class ToolbarActivity_ViewBinding implements Unbinder {
    private ToolbarActivity target;

    public ToolbarActivity_ViewBinding(ToolbarActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException when the id is absent or the view
        // has another type, and the quoted field name appears in that message. A layout without
        // these views therefore fails at bind time.
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'", AppBarLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.toolbar_right_image = Utils.findRequiredViewAsType(source, R.id.toolbar_right_image, "field 'toolbar_right_image'", ImageView.class);
        target.toolbar_left_image = Utils.findRequiredViewAsType(source, R.id.toolbar_left_image, "field 'toolbar_left_image'", ImageView.class);
        target.toolbarLeftTitle = Utils.findRequiredViewAsType(source,  R.id.toolbar_left_title, "field 'toolbarLeftTitle'", TextView.class);
        target.titleTv = Utils.findRequiredViewAsType(source,  R.id.toolbar_title, "field 'titleTv'", TextView.class);
    }

    @Override
    public void unbind() {
        ToolbarActivity target = this.target;
        // target is nulled before the fields are cleared, so a second unbind finds it null and
        // throws. Each binder unbinds at most once.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Clearing the references means the destroyed activity no longer holds its toolbar views.
        target.mAppBar = null;
        target.mToolbar = null;
        target.toolbar_right_image = null;
        target.toolbar_left_image = null;
        target.toolbarLeftTitle = null;
        target.titleTv = null;
    }
}
