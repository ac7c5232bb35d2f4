/*
 * Binds the cache screen's list view from the inflated layout into the activity and clears it on
 * unbind, with the toolbar binding's views handled by the super calls on both sides.
 */
package com.ixnetra.xiakeereader.view.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.view.base.ToolbarActivity_ViewBinding;

public class CacheActivity_ViewBinding extends ToolbarActivity_ViewBinding {
    private CacheActivity target;

    public CacheActivity_ViewBinding(CacheActivity target, View source) {
        super(target, source);

        this.target = target;

        target.cacheLv = Utils.findRequiredViewAsType(source, R.id.cache_lv, "field 'cacheLv'", ListView.class);
    }

    @Override
    public void unbind() {
        CacheActivity target = this.target;
        // Unbinding works once: the target is nulled before the field, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cacheLv = null;

        super.unbind();
    }
}
