/*
 * Binds a bookcase row holder's four views by id when constructed and clears them again on unbind;
 * a missing id or a view of the wrong type fails at bind time inside Utils.findRequiredViewAsType.
 */
package com.ixnetra.xiakeereader.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnetra.xiakeereader.R;

public class BookcaseAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private BookcaseAdapter.MyViewHolder target;

  /**
   * Looks up each field's view inside source; the quoted field name is used in the error raised
   * when that view is absent.
   */
  public BookcaseAdapter$MyViewHolder_ViewBinding(BookcaseAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.end_iv = Utils.findRequiredViewAsType(source, R.id.end_iv, "field 'end_iv'", ImageView.class);
    target.book_cover_iv = Utils.findRequiredViewAsType(source, R.id.book_cover_iv, "field 'book_cover_iv'", ImageView.class);
    target.book_name_tv = Utils.findRequiredViewAsType(source, R.id.book_name_tv, "field 'book_name_tv'", TextView.class);
    target.delete_cb = Utils.findRequiredViewAsType(source, R.id.delete_cb, "field 'delete_cb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    BookcaseAdapter.MyViewHolder target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.end_iv = null;
    target.book_cover_iv = null;
    target.book_name_tv = null;
    target.delete_cb = null;
  }
}
