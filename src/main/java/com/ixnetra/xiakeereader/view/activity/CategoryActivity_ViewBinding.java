/*
 * Finds the six views behind CategoryActivity's @BindView fields in the inflated layout and
 * assigns them, then nulls them on unbind. The toolbar base binding runs first when binding and
 * last when unbinding.
 */
package com.ixnetra.xiakeereader.view.activity;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.view.base.ToolbarActivity_ViewBinding;

public class CategoryActivity_ViewBinding extends ToolbarActivity_ViewBinding {
    private CategoryActivity target;

    public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, and names the quoted field in that error.
        target.charTv = Utils.findRequiredViewAsType(source, R.id.chapter_tv, "field 'charTv'", AppCompatTextView.class);
        target.sortTv = Utils.findRequiredViewAsType(source, R.id.sort_tv, "field 'sortTv'", AppCompatTextView.class);
        target.categoryLv = Utils.findRequiredViewAsType(source, R.id.category_lv, "field 'categoryLv'", RecyclerView.class);
        target.cacheBookTv = Utils.findRequiredViewAsType(source, R.id.cache_book_tv, "field 'cacheBookTv'", AppCompatTextView.class);
        target.transcodingTv = Utils.findRequiredViewAsType(source, R.id.transcoding_tv, "field 'transcodingTv'", AppCompatTextView.class);
        target.oncaseTv = Utils.findRequiredViewAsType(source, R.id.oncase_tv, "field 'oncaseTv'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        CategoryActivity target = this.target;
        // Unbinding works once per binding. The target is nulled before the fields, so a second
        // call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.charTv = null;
        target.sortTv = null;
        target.categoryLv = null;
        target.cacheBookTv = null;
        target.transcodingTv = null;
        target.oncaseTv = null;

        super.unbind();
    }
}
