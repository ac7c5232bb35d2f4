/*
 * Binds ClassifyFragment's webview_container field to the classify_container FrameLayout in the
 * given root view. The parent constructor binds the toolbar views first. unbind clears the field
 * once and then lets the parent clear its own fields.
 */
package com.ixnetra.xiakeereader.view.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.view.base.ToolbarFragment_ViewBinding;

/**
 * Extends the toolbar binding, so the parent's views are bound first and then classify_container.
 */
public class ClassifyFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ClassifyFragment target;

  @UiThread
  public ClassifyFragment_ViewBinding(ClassifyFragment target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has another type, and the quoted
    // field description appears in that error.
    target.webview_container = Utils.findRequiredViewAsType(source, R.id.classify_container, "field 'webview_container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ClassifyFragment target = this.target;
    // unbind may run only once. A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the field, so a second call fails at the check above.
    this.target = null;

    target.webview_container = null;

    // This class clears its own field before the parent clears the toolbar fields.
    super.unbind();
  }
}
