/*
 * Activity base that requires a toolbar and app bar in the subclass layout and makes the toolbar
 * the support action bar. The views are filled by ButterKnife during BaseActivity.onCreate, so
 * this onCreate checks them only after super returns. It then routes toolbar clicks to the
 * onToolbarClick hook. When isHomeAsUpEnabled is overridden to return true it shows the up arrow,
 * and onOptionsItemSelected turns a tap on it into a back press.
 */
package com.ixnetra.xiakeereader.view.base;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixnetra.xiakeereader.R;

public abstract class ToolbarActivity extends BaseActivity {

    @BindView(R.id.app_bar)
    protected AppBarLayout mAppBar;

    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.toolbar_right_image)
    protected ImageView toolbar_right_image;

    @BindView(R.id.toolbar_left_image)
    protected ImageView toolbar_left_image;

    @BindView(R.id.toolbar_left_title)
    protected TextView toolbarLeftTitle;

    @BindView(R.id.toolbar_title)
    protected TextView titleTv;

    protected boolean homeEnabledFlag = false;

    public void onToolbarClick() {

    }

    public boolean isHomeAsUpEnabled() {
        return false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound only on the base class's layout branch. On any other branch these fields
        // stay null and this check throws.
        if (mToolbar == null || mAppBar == null)
            throw new IllegalStateException("The subclass of ToolbarActivity must contain a toolbar.");
        mToolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onToolbarClick();
            }
        });
        mToolbar.setTitle("");
        this.mToolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(mToolbar);
        if (isHomeAsUpEnabled()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null)
                supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // View elevation exists only from API 21, so older devices keep the default look.
            mAppBar.setElevation(10.6F);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item reports handled after calling onBackPressed, and other items fall through
        // to the default handling.
        boolean handled = true;
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        else
            handled = super.onOptionsItemSelected(item);
        return handled;
    }
}
