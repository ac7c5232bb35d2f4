/*
 * Fills BookcaseFragment's ten annotated view fields from the inflated view and sets them back to
 * null in unbind. The class implements Unbinder directly and has no parent binding to chain to.
 * Each lookup throws if its id is missing, and each typed lookup also throws if the view has the
 * wrong type.
 */
package com.ixnetra.xiakeereader.view.fragment;

import android.support.annotation.UiThread;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnetra.xiakeereader.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class BookcaseFragment_ViewBinding implements Unbinder {
  private BookcaseFragment target;

  @UiThread
  public BookcaseFragment_ViewBinding(BookcaseFragment target, View source) {
    this.target = target;

    target.chooseAllTv = Utils.findRequiredViewAsType(source, R.id.choose_all_tv, "field 'chooseAllTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.chooseFinishTv = Utils.findRequiredViewAsType(source, R.id.choose_finish_tv, "field 'chooseFinishTv'", TextView.class);
    target.deleteBookTv = Utils.findRequiredViewAsType(source, R.id.delete_book_tv, "field 'deleteBookTv'", TextView.class);
    target.checkTv = Utils.findRequiredViewAsType(source, R.id.check_tv, "field 'checkTv'", TextView.class);
    target.editorBottom = Utils.findRequiredViewAsType(source, R.id.editor_bottom, "field 'editorBottom'", PercentRelativeLayout.class);
    target.menu_iv = Utils.findRequiredViewAsType(source, R.id.menu_iv, "field 'menu_iv'", ImageView.class);
    // findRequiredView does no cast because the field is declared as a plain View.
    target.seach_view = Utils.findRequiredView(source, R.id.seach_view, "field 'seach_view'");
    target.ptrFrame = Utils.findRequiredViewAsType(source, R.id.ptrview, "field 'ptrFrame'", PtrFrameLayout.class);
    target.bookcaseRecycleview = Utils.findRequiredViewAsType(source, R.id.bookcase_recycleview, "field 'bookcaseRecycleview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BookcaseFragment target = this.target;
    // A second unbind throws; the target reference is cleared first, so the binding no longer
    // holds the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this runs, any fragment code that touches these views finds them null.
    target.chooseAllTv = null;
    target.titleTv = null;
    target.chooseFinishTv = null;
    target.deleteBookTv = null;
    target.checkTv = null;
    target.editorBottom = null;
    target.menu_iv = null;
    target.seach_view = null;
    target.ptrFrame = null;
    target.bookcaseRecycleview = null;
  }
}
