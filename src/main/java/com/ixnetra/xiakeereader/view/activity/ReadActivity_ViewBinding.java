/*
 * Wires ReadActivity's reading screen: it looks up each view in the inflated layout and stores it
 * in the activity's fields. Nine clickable views also get listeners that call activity methods
 * such as showDrawer, downloadBook and showReadMorePop. The constructor binds everything in one
 * pass. unbind nulls each field, then strips the listeners from the nine views kept in this
 * object's own fields, so the views stop referencing the activity.
 */
package com.ixnetra.xiakeereader.view.activity;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.ui.CustomGridView;
import com.ixnetra.xiakeereader.ui.SegmentView;

/**
 * This class implements Unbinder directly instead of extending a base binding, so neither binding
 * nor unbinding makes a super call.
 */
public class ReadActivity_ViewBinding implements Unbinder {
  private ReadActivity target;

  /**
   * Each view that gets a click listener is kept here, so unbind can take the listener off even
   * though the activity's own field has been nulled by then.
   */
  private View catalogView;
  private View themeView;
  private View feedbackView;
  private View setView;
  private View nextView;
  private View beforeView;
  private View backView;
  private View readCacheView;
  private View readMoreView;

  /**
   * Lookups run in order and stop at the first missing or mistyped view with an exception. Fields
   * assigned before that point stay set.
   */
  public ReadActivity_ViewBinding(final ReadActivity target, View source) {
    this.target = target;

    target.mRlBookReadRoot = Utils.findRequiredViewAsType(source, R.id.rlBookReadRoot, "field 'mRlBookReadRoot'", RelativeLayout.class);
    target.mTvDownloadProgress = Utils.findRequiredViewAsType(source, R.id.tvDownloadProgress, "field 'mTvDownloadProgress'", TextView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.drawerNameTv = Utils.findRequiredViewAsType(source, R.id.drawer_name_tv, "field 'drawerNameTv'", AppCompatTextView.class);
    target.chapterTv = Utils.findRequiredViewAsType(source, R.id.chapter_tv, "field 'chapterTv'", AppCompatTextView.class);
    target.sortTv = Utils.findRequiredViewAsType(source, R.id.sort_tv, "field 'sortTv'", AppCompatTextView.class);
    target.segmentview = Utils.findRequiredViewAsType(source, R.id.segmentview, "field 'segmentview'", SegmentView.class);
    target.drawerCategroyLv = Utils.findRequiredViewAsType(source, R.id.drawer_categroy_lv, "field 'drawerCategroyLv'", ListView.class);
    target.drawerTipLv = Utils.findRequiredViewAsType(source, R.id.drawer_tip_lv, "field 'drawerTipLv'", ListView.class);
    target.no_tip_iv = Utils.findRequiredViewAsType(source, R.id.no_tip_iv, "field 'no_tip_iv'", ImageView.class);
    target.mLlBookReadBottom = Utils.findRequiredViewAsType(source, R.id.llBookReadBottom, "field 'mLlBookReadBottom'", LinearLayout.class);
    // One local is reused for each clickable view: findRequiredView fetches it, castView types it
    // for the field, and the same object gets the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.catalog_tv, "field 'catalogTv' and method 'showDrawer'");
    target.catalogTv = Utils.castView(view, R.id.catalog_tv, "field 'catalogTv'", TextView.class);
    catalogView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself on the main
    // thread, so a fast double tap calls showDrawer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDrawer();
      }
    });
    // The view with id theme_tv fills the field nightTv, and its click calls the method
    // theme_tv(), so field, method and id names need not match.
    view = Utils.findRequiredView(source, R.id.theme_tv, "field 'nightTv' and method 'theme_tv'");
    target.nightTv = Utils.castView(view, R.id.theme_tv, "field 'nightTv'", TextView.class);
    themeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.theme_tv();
      }
    });
    // Feedback and settings follow the same pattern: the click handler just forwards to the
    // activity method of the same name as the id.
    view = Utils.findRequiredView(source, R.id.feedback_tv, "field 'feedbackTv' and method 'feedback_tv'");
    target.feedbackTv = Utils.castView(view, R.id.feedback_tv, "field 'feedbackTv'", TextView.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedback_tv();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_tv, "field 'setTv' and method 'set_tv'");
    target.setTv = Utils.castView(view, R.id.set_tv, "field 'setTv'", TextView.class);
    setView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_tv();
      }
    });
    // The next and previous arrows only forward their taps to next_iv() and before_iv(). The
    // chapter stepping itself lives in the activity.
    view = Utils.findRequiredView(source, R.id.next_iv, "field 'nextIv' and method 'next_iv'");
    target.nextIv = Utils.castView(view, R.id.next_iv, "field 'nextIv'", ImageView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next_iv();
      }
    });
    view = Utils.findRequiredView(source, R.id.before_iv, "field 'beforeIv' and method 'before_iv'");
    target.beforeIv = Utils.castView(view, R.id.before_iv, "field 'beforeIv'", ImageView.class);
    beforeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.before_iv();
      }
    });
    // Plain lookups with no listeners from here to gvTheme. In unbind they only need their fields
    // reset.
    target.chapterSeekbar = Utils.findRequiredViewAsType(source, R.id.chapter_seekbar, "field 'chapterSeekbar'", SeekBar.class);
    target.chapter_info_tv = Utils.findRequiredViewAsType(source, R.id.chapter_info_tv, "field 'chapter_info_tv'", TextView.class);
    target.rlReadAaSet = Utils.findRequiredViewAsType(source, R.id.rlReadAaSet, "field 'rlReadAaSet'", LinearLayout.class);
    target.seekbarLightness = Utils.findRequiredViewAsType(source, R.id.seekbarLightness, "field 'seekbarLightness'", SeekBar.class);
    target.autolightBtn = Utils.findRequiredViewAsType(source, R.id.autolight_tv, "field 'autolightBtn'", Button.class);
    target.tvFontsizePlus = Utils.findRequiredViewAsType(source, R.id.tvFontsizePlus, "field 'tvFontsizePlus'", TextView.class);
    target.tvFontsizeMinus = Utils.findRequiredViewAsType(source, R.id.tvFontsizeMinus, "field 'tvFontsizeMinus'", TextView.class);
    target.seekbarFontSize = Utils.findRequiredViewAsType(source, R.id.seekbarFontSize, "field 'seekbarFontSize'", SeekBar.class);
    target.gvTheme = Utils.findRequiredViewAsType(source, R.id.gvTheme, "field 'gvTheme'", CustomGridView.class);
    target.mLlBookReadTop = Utils.findRequiredViewAsType(source, R.id.llBookReadTop, "field 'mLlBookReadTop'", RelativeLayout.class);
    // The back arrow's click goes to back(), and its view is kept in backView for unbind.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'back_iv' and method 'back'");
    target.back_iv = Utils.castView(view, R.id.back_iv, "field 'back_iv'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // The cache icon's click calls downloadBook() on the activity.
    view = Utils.findRequiredView(source, R.id.read_cache_iv, "field 'read_cache_iv' and method 'downloadBook'");
    target.read_cache_iv = Utils.castView(view, R.id.read_cache_iv, "field 'read_cache_iv'", ImageView.class);
    readCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadBook();
      }
    });
    // The more icon's click calls showReadMorePop().
    view = Utils.findRequiredView(source, R.id.read_more_iv, "field 'read_more_iv' and method 'showReadMorePop'");
    target.read_more_iv = Utils.castView(view, R.id.read_more_iv, "field 'read_more_iv'", ImageView.class);
    readMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showReadMorePop();
      }
    });
    // The last lookup fills the frame field, with no listener attached.
    target.flReadWidget = Utils.findRequiredViewAsType(source, R.id.flReadWidget, "field 'flReadWidget'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // As with the other bindings, unbind works once: the target is cleared first, so a repeated
    // call throws.
    ReadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set in the constructor is nulled here, including the nine clickable ones.
    target.mRlBookReadRoot = null;
    target.mTvDownloadProgress = null;
    target.drawer = null;
    target.drawerNameTv = null;
    target.chapterTv = null;
    target.sortTv = null;
    target.segmentview = null;
    target.drawerCategroyLv = null;
    target.drawerTipLv = null;
    target.no_tip_iv = null;
    target.mLlBookReadBottom = null;
    target.catalogTv = null;
    target.nightTv = null;
    target.feedbackTv = null;
    target.setTv = null;
    target.nextIv = null;
    target.beforeIv = null;
    target.chapterSeekbar = null;
    target.chapter_info_tv = null;
    target.rlReadAaSet = null;
    target.seekbarLightness = null;
    target.autolightBtn = null;
    target.tvFontsizePlus = null;
    target.tvFontsizeMinus = null;
    target.seekbarFontSize = null;
    target.gvTheme = null;
    target.mLlBookReadTop = null;
    target.back_iv = null;
    target.read_cache_iv = null;
    target.read_more_iv = null;
    target.flReadWidget = null;

    // Each anonymous listener captures the activity, so removing it from its view and then
    // dropping the view reference leaves no path from the views back to the activity.
    catalogView.setOnClickListener(null);
    catalogView = null;
    themeView.setOnClickListener(null);
    themeView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    setView.setOnClickListener(null);
    setView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    beforeView.setOnClickListener(null);
    beforeView = null;
    backView.setOnClickListener(null);
    backView = null;
    readCacheView.setOnClickListener(null);
    readCacheView = null;
    readMoreView.setOnClickListener(null);
    readMoreView = null;
  }
}
