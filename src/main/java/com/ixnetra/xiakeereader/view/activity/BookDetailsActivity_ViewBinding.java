/*
 * Connects BookDetailsActivity's view fields to the inflated layout. The constructor looks up each
 * id in the source view and stores the cast view in the matching field, and unbind sets those same
 * fields back to null. The base binding class runs first in the constructor and last in unbind, so
 * whatever it binds is set before these fields and cleared after them. The ids and field names
 * here must match the @BindView annotations in BookDetailsActivity.
 */
package com.ixnetra.xiakeereader.view.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.ui.ExpandTextView;
import com.ixnetra.xiakeereader.view.base.ToolbarActivity_ViewBinding;

public class BookDetailsActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  /**
   * Holds the activity between binding and unbind; null means the bindings have already been
   * cleared.
   */
  private BookDetailsActivity target;

  /**
   * findRequiredViewAsType needs each id to be present in the source view and of the given type;
   * the quoted field name is used in its failure message.
   */
  public BookDetailsActivity_ViewBinding(BookDetailsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.root_layout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'root_layout'", RelativeLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
    target.bookCoverIv = Utils.findRequiredViewAsType(source, R.id.bookcover_iv, "field 'bookCoverIv'", AppCompatImageView.class);
    target.bookNameTv = Utils.findRequiredViewAsType(source, R.id.bookname_tv, "field 'bookNameTv'", AppCompatTextView.class);
    target.serialTv = Utils.findRequiredViewAsType(source, R.id.serial_tv, "field 'serialTv'", AppCompatTextView.class);
    target.authorTv = Utils.findRequiredViewAsType(source, R.id.author_tv, "field 'authorTv'", AppCompatTextView.class);
    target.wordcountTv = Utils.findRequiredViewAsType(source, R.id.wordcount_tv, "field 'wordcountTv'", AppCompatTextView.class);
    target.comefrom = Utils.findRequiredViewAsType(source, R.id.comefrom, "field 'comefrom'", AppCompatTextView.class);
    target.comefromTv = Utils.findRequiredViewAsType(source, R.id.comefrom_tv, "field 'comefromTv'", AppCompatTextView.class);
    target.ratingbar = Utils.findRequiredViewAsType(source, R.id.ratingbar, "field 'ratingbar'", AppCompatRatingBar.class);
    target.pointTv = Utils.findRequiredViewAsType(source, R.id.point_tv, "field 'pointTv'", AppCompatTextView.class);
    target.readingNumTv = Utils.findRequiredViewAsType(source, R.id.reading_num_tv, "field 'readingNumTv'", AppCompatTextView.class);
    target.expandtvSummary = Utils.findRequiredViewAsType(source, R.id.expandtv_summary, "field 'expandtvSummary'", ExpandTextView.class);
    target.labelsTv = Utils.findRequiredViewAsType(source, R.id.labels_tv, "field 'labelsTv'", AppCompatTextView.class);
    target.category_rl = Utils.findRequiredViewAsType(source, R.id.category_rl, "field 'category_rl'", RelativeLayout.class);
    target.lastChapterTv = Utils.findRequiredViewAsType(source, R.id.last_chapter_tv, "field 'lastChapterTv'", AppCompatTextView.class);
    target.updateTimeTv = Utils.findRequiredViewAsType(source, R.id.update_time_tv, "field 'updateTimeTv'", AppCompatTextView.class);
    target.recommendLv = Utils.findRequiredViewAsType(source, R.id.recommend_lv, "field 'recommendLv'", RecyclerView.class);
    target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottomView'", CardView.class);
    target.cacheBookTv = Utils.findRequiredViewAsType(source, R.id.cache_book_tv, "field 'cacheBookTv'", AppCompatTextView.class);
    target.transcodingTv = Utils.findRequiredViewAsType(source, R.id.transcoding_tv, "field 'transcodingTv'", AppCompatTextView.class);
    target.oncaseTv = Utils.findRequiredViewAsType(source, R.id.oncase_tv, "field 'oncaseTv'", AppCompatTextView.class);
  }

  /**
   * Clears every field the constructor set, so the views can be let go along with the layout. A
   * second call throws because target is already null.
   */
  @Override
  public void unbind() {
    BookDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the check above.
    this.target = null;

    target.root_layout = null;
    target.scrollview = null;
    target.bookCoverIv = null;
    target.bookNameTv = null;
    target.serialTv = null;
    target.authorTv = null;
    target.wordcountTv = null;
    target.comefrom = null;
    target.comefromTv = null;
    target.ratingbar = null;
    target.pointTv = null;
    target.readingNumTv = null;
    target.expandtvSummary = null;
    target.labelsTv = null;
    target.category_rl = null;
    target.lastChapterTv = null;
    target.updateTimeTv = null;
    target.recommendLv = null;
    target.bottomView = null;
    target.cacheBookTv = null;
    target.transcodingTv = null;
    target.oncaseTv = null;

    // The base binding is released after this class's own fields, mirroring the constructor order.
    super.unbind();
  }
}
