/*
 * Binds a category row holder's name and number text views by id when constructed and clears both
 * on unbind; a missing or mistyped view fails at bind time.
 */
package com.ixnetra.xiakeereader.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnetra.xiakeereader.R;

public class CategoriesAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private CategoriesAdapter.MyViewHolder target;

  public CategoriesAdapter$MyViewHolder_ViewBinding(CategoriesAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
    target.num_tv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'num_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    CategoriesAdapter.MyViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name_tv = null;
    target.num_tv = null;
  }
}
