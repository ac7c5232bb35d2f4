/*
 * Binds WebActivity's webview_container field to the layout view with that id, after the toolbar
 * base class has done its own bindings, and clears the field again on unbind.
 */
package com.ixnetra.xiakeereader.view.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.view.base.ToolbarActivity_ViewBinding;

public class WebActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private WebActivity target;

  public WebActivity_ViewBinding(WebActivity target, View source) {
    super(target, source);

    this.target = target;

    target.webview_container = Utils.findRequiredViewAsType(source, R.id.webview_container, "field 'webview_container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview_container = null;

    super.unbind();
  }
}
