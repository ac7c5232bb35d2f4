/*
 * Shows one book's details: the book arrives as a serialized intent extra, and its cover data is
 * fetched so that the cached copy is emitted before the network reply. Each reply fills the views
 * and also overwrites fields of the shared book object. That same object is what the bookcase
 * button adds, what the cache button queues for chapter download, and what the reader and category
 * screens receive. It is also what onDestroy writes back to the bookcase. EventBus registration
 * starts in loadBookFromIntent and ends in onDestroy; in between, download messages for this book
 * switch the cache label to the caching state.
 */
package com.ixnetra.xiakeereader.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.adapter.BookcaseAdapter;
import com.ixnetra.xiakeereader.config.manager.BookcaseManager;
import com.ixnetra.xiakeereader.listener.OnItemClickListener;
import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.model.ChapterBean;
import com.ixnetra.xiakeereader.model.CoverBean;
import com.ixnetra.xiakeereader.network.ApiClient;
import com.ixnetra.xiakeereader.network.ChapterLoader;
import com.ixnetra.xiakeereader.network.FormatUtils;
import com.ixnetra.xiakeereader.network.cache.ApiRequests;
import com.ixnetra.xiakeereader.service.Bean.DownloadMessage;
import com.ixnetra.xiakeereader.service.Bean.DownloadProgress;
import com.ixnetra.xiakeereader.service.Bean.DownloadQueue;
import com.ixnetra.xiakeereader.service.DownloadBookService;
import com.ixnetra.xiakeereader.ui.ExpandTextView;
import com.ixnetra.xiakeereader.utils.AppInfoUtils;
import com.ixnetra.xiakeereader.utils.CacheKeyUtil;
import com.ixnetra.xiakeereader.utils.ChannelHelper;
import com.ixnetra.xiakeereader.utils.DateFormatUtil;
import com.ixnetra.xiakeereader.utils.NetworkUtils;
import com.ixnetra.xiakeereader.sign.UrlBuilder;
import com.ixnetra.xiakeereader.view.base.ToolbarActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the click listener of the recommendation adapter in initData.
 */
public class BookDetailsActivity extends ToolbarActivity implements OnItemClickListener {


    @BindView(R.id.root_layout)
    RelativeLayout root_layout;
    @BindView(R.id.scrollview)
    NestedScrollView scrollview;
    @BindView(R.id.bookcover_iv)
    AppCompatImageView bookCoverIv;
    @BindView(R.id.bookname_tv)
    AppCompatTextView bookNameTv;
    @BindView(R.id.serial_tv)
    AppCompatTextView serialTv;
    @BindView(R.id.author_tv)
    AppCompatTextView authorTv;
    @BindView(R.id.wordcount_tv)
    AppCompatTextView wordcountTv;
    @BindView(R.id.comefrom)
    AppCompatTextView comefrom;
    @BindView(R.id.comefrom_tv)
    AppCompatTextView comefromTv;
    @BindView(R.id.ratingbar)
    AppCompatRatingBar ratingbar;
    @BindView(R.id.point_tv)
    AppCompatTextView pointTv;
    @BindView(R.id.reading_num_tv)
    AppCompatTextView readingNumTv;
    @BindView(R.id.expandtv_summary)
    ExpandTextView expandtvSummary;
    @BindView(R.id.labels_tv)
    AppCompatTextView labelsTv;
    @BindView(R.id.category_rl)
    RelativeLayout category_rl;
    @BindView(R.id.last_chapter_tv)
    AppCompatTextView lastChapterTv;
    @BindView(R.id.update_time_tv)
    AppCompatTextView updateTimeTv;
    @BindView(R.id.recommend_lv)
    RecyclerView recommendLv;
    @BindView(R.id.bottom_view)
    CardView bottomView;
    @BindView(R.id.cache_book_tv)
    AppCompatTextView cacheBookTv;
    @BindView(R.id.transcoding_tv)
    AppCompatTextView transcodingTv;
    @BindView(R.id.oncase_tv)
    AppCompatTextView oncaseTv;


    /**
     * These start as empty strings so the bookId comparisons in the EventBus handlers and the URL
     * building still run when the intent carries no book; loadBookFromIntent replaces them.
     */
    private String bookId = "";
    private String bookSourceId = "";
    private String host = "";
    /**
     * Shared, mutable copy of the book. onCoverLoaded overwrites its fields, cacheBook and
     * downloadMessage change its cache state, and onDestroy persists it through BookcaseManager.
     */
    private BookcaseBean.BookVosBean book;
    private BookcaseAdapter adapter;
    private ArrayList<BookcaseBean.BookVosBean> bookList;
    /**
     * Label shown on the cache button. It starts as the book's stored cache state, with the
     * initial state replaced by the cache action label.
     */
    private String cacheState;

    /**
     * Reads the intent extra and sets the id fields and both bottom buttons from the bookcase and
     * cache state. It also registers for EventBus, which pairs with the unregister in onDestroy,
     * so it is called once, from initData.
     */
    private void loadBookFromIntent() {
        EventBus.getDefault().register(this);
        book = (BookcaseBean.BookVosBean) getIntent().getSerializableExtra("bookDetail");
        if (book != null) {
            host = book.getHost();
            bookId = book.getBook_id();
            bookSourceId = book.getBook_source_id();
            // A book already on the bookcase gets a greyed, non-clickable button, which is what
            // lets the oncase_tv branch of onClick add the book without checking again.
            if (BookcaseManager.getInstance().isOnBookcase(bookId)) {
                oncaseTv.setClickable(false);
                oncaseTv.setTextColor(getResources().getColor(R.color.md_grey_300));
            } else {
                oncaseTv.setText(R.string.addoncase);
                oncaseTv.setClickable(true);
            }

            cacheState = book.getCacheState();
            // There are three outcomes: the cache_state0 value shows the cache action label
            // instead, the cache_state2 value disables the button in grey, and any other state is
            // shown as it is.
            if (cacheState.equals(getString(R.string.cache_state0))) {
                cacheState = getString(R.string.cache_book);
            } else if (cacheState.equals(getString(R.string.cache_state2))) {
                cacheBookTv.setClickable(false);
                cacheBookTv.setTextColor(getResources().getColor(R.color.md_grey_300));
            }
            cacheBookTv.setText(cacheState);
        }
    }

    /**
     * Builds the cover URL for the book's host, then subscribes to cache-then-network cover data.
     * It reads host, bookId and bookSourceId, so loadBookFromIntent must have set them first, or
     * the request uses empty ids.
     */
    private void loadCover() {
        String url = "";
        // A fresh random udid is made on each call; it goes into the URL only, so the cache key
        // below stays stable.
        String udid = UUID.randomUUID().toString();
        // Hosts containing the tested literal use a fixed query-string URL; every other host gets
        // a path with the book and source ids plus a parameter map joined by UrlBuilder.
        if (host.contains("qingoo")) {
            url = FormatUtils.format("http://api.qingoo.cn:9090/v1/book/%s?packagename=cc.kdqbxs.reader&os=android&udid=%s&appversion=%s&ch=%s",
                    bookId, udid, AppInfoUtils.getVersionName(), ChannelHelper.getChannel());
        } else {
            String path = String.format("/v3/book/%s/%s/cover",
                    bookId,
                    bookSourceId);
            Map<String, String> params = new HashMap<>();
            params.put("udid", udid);
            params.put("channelId", ChannelHelper.getChannel());
            params.put("packageName", "com.ixnetra.xiakeereader");
            params.put("os", "android");
            params.put("version", AppInfoUtils.getVersionName());
            url = new UrlBuilder().build("http://n.reader.example:8090", path, params);
        }
        Logger.d(url);
        // The cache key depends on the book, its source and its host, not on the udid. Every request
        // for the same book from one source shares one cached entry; the hosts answer in different
        // forms.
        String key = CacheKeyUtil.buildKey("book-cover", bookId + "_" + bookSourceId + "_" + host);
        // The network reply is written to the cache under the key as it passes through.
        Observable<CoverBean> server = ApiClient.getApiService().fetchCover(url)
                .compose(ApiRequests.saveToCache(key));
        // cached copy first, then the network response
        Observable<CoverBean> cache = Observable.concat(ApiRequests.readFromCache(key, CoverBean.class), server);

        // With a cached copy there can be two emissions. Each one repopulates the views, so the
        // network result overwrites the cached one.
        // delayError: a failure that comes at once still lets the cached copy through first.
        addDisposable(cache.observeOn(AndroidSchedulers.mainThread(), true)
                .subscribeWith(new DisposableObserver<CoverBean>() {
                    // The loading dialog opens on subscribe and closes in onCoverLoaded on each
                    // emission, or in onError.
                    @Override
                    protected void onStart() {
                        super.onStart();
                        showLoading(getString(R.string.loading));
                    }

                    @Override
                    public void onNext(CoverBean object) {
                        onCoverLoaded(object);
                    }

                    // Maps one CoverBean onto the views and onto the shared book. A reply without
                    // success only shows a toast, and the scroll view is made visible only on
                    // success.
                    public void onCoverLoaded(CoverBean cover) {
                        dismissLoadingDialog();
                        if (cover.isSuccess()) {
                            showViews(scrollview);
                            Logger.d(cover.toString());
                            // The two host kinds return differently shaped payloads: this branch
                            // reads getModel(), the other reads getBook_vo() plus the sources
                            // list.
                            if (host.contains("qingoo")) {
                                // 青果阅读
                                CoverBean.ModelBean modelBean = cover.getModel();
                                book.setName(modelBean.getName());
                                book.setAuthor(modelBean.getPenname());
                                book.setDesc(modelBean.getDescription());
                                book.setLabels(modelBean.getLabel());
                                book.setImg_url(modelBean.getImage_book());
                                book.setStatus(modelBean.getAttribute_book());
                                book.setBook_id(modelBean.getId_book());
                                // A new LastChapterBean is built from the payload instead of
                                // reusing the one that came with the intent.
                                BookcaseBean.BookVosBean.LastChapterBean bean = new BookcaseBean.BookVosBean.LastChapterBean();
                                bean.setName(modelBean.getId_last_chapter_name());
                                bean.setId(modelBean.getId_last_chapter());
                                bean.setUpdate_time(modelBean.getId_last_chapter_create_time());
                                bean.setSerial_number(modelBean.getId_last_chapter_serial_number());
                                book.setLast_chapter(bean);
                                Glide.with(context)
                                        .load(modelBean.getImage_book())
                                        .crossFade()
                                        .placeholder(R.mipmap.cover_holder)
                                        .into(bookCoverIv);
                                bookNameTv.setText(modelBean.getName());
                                // Only the exact value serialize gets the second label; any other
                                // attribute gets the first.
                                if (!modelBean.getAttribute_book().equals("serialize")) {
                                    serialTv.setText("已完结");
                                } else {
                                    serialTv.setText("连载中");
                                }
                                authorTv.setText("作者：" + modelBean.getPenname());
                                comefromTv.setText("青果阅读");
                                expandtvSummary.setText(modelBean.getDescription());
                                labelsTv.setText(modelBean.getLabel());
                                lastChapterTv.setText(modelBean.getId_last_chapter_name());
                                updateTimeTv.setText(DateFormatUtil.format(modelBean.getId_last_chapter_create_time(), null));
                                wordcountTv.setText("字数：" + modelBean.getWord_count());
                                // The score is cast to float before halving, so a score of 7 gives
                                // 3.5 stars rather than 3.
                                ratingbar.setRating((float) modelBean.getScore() / 2);
                                pointTv.setText(modelBean.getScore() + "分");
                                readingNumTv.setText(modelBean.getRead_count() + "人在读");
                            } else {
                                // 非青果阅读
                                CoverBean.BookVoBean bookVoBean = cover.getBook_vo();
                                book.setName(bookVoBean.getName());
                                book.setAuthor(bookVoBean.getAuthor());
                                book.setDesc(bookVoBean.getDesc());
                                book.setLabels(bookVoBean.getLabels());
                                book.setImg_url(bookVoBean.getImg_url());
                                book.setStatus(bookVoBean.getStatus());
                                book.setBook_id(bookVoBean.getBook_id());
                                // Unlike the first branch, this one also overwrites the book's
                                // source id, host and dex. The activity's own host, bookId and
                                // bookSourceId fields keep their intent values, and cacheBook uses
                                // those.
                                book.setBook_source_id(bookVoBean.getBook_source_id());
                                book.setHost(bookVoBean.getHost());
                                book.setDex(bookVoBean.getDex());

                                BookcaseBean.BookVosBean.LastChapterBean bean = new BookcaseBean.BookVosBean.LastChapterBean();
                                bean.setName(bookVoBean.getLast_chapter().getName());
                                bean.setId(bookVoBean.getLast_chapter().getId());
                                bean.setUpdate_time(bookVoBean.getLast_chapter().getUpdate_time());
                                bean.setSerial_number(bookVoBean.getLast_chapter().getSerial_number());

                                book.setLast_chapter(bean);

                                Glide.with(context)
                                        .load(bookVoBean.getImg_url())
                                        .crossFade()
                                        .placeholder(R.mipmap.cover_holder)
                                        .into(bookCoverIv);
                                bookNameTv.setText(bookVoBean.getName());
                                // Only the exact value FINISH maps to the first label; every other
                                // status shows the second.
                                if (bookVoBean.getStatus().equals("FINISH")) {
                                    serialTv.setText("已完结");
                                } else {
                                    serialTv.setText("连载中");
                                }
                                authorTv.setText("作者：" + bookVoBean.getAuthor());
                                comefromTv.setText(bookVoBean.getHost());
                                expandtvSummary.setText(bookVoBean.getDesc());
                                labelsTv.setText(bookVoBean.getLabels());
                                lastChapterTv.setText(bookVoBean.getLast_chapter().getName());
                                updateTimeTv.setText(DateFormatUtil.format(bookVoBean.getLast_chapter().getUpdate_time(), null));
                                // Word count, rating and reader count come from the first source
                                // only, so the sources list must hold at least one entry.
                                CoverBean.SourcesBean source = cover.getSources().get(0);
                                CoverBean.SourcesBean.BookSourceVOBean bookSourceVOBean = source.getBookSourceVO();
                                wordcountTv.setText("字数：" + bookSourceVOBean.getWordCountDescp());
                                // The score is halved as a float, e.g. a score of 9 gives 4.5
                                // stars.
                                ratingbar.setRating(bookSourceVOBean.getScore() / 2.0F);
                                pointTv.setText(bookSourceVOBean.getScore() + "");
                                readingNumTv.setText(String.format("%d人在读", bookSourceVOBean.getReaderCount()));
                            }
                        } else {
                            showToast(getString(R.string.data_fail));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Because delayError is set, a cached emission that was already applied stays
                    // on screen; the error only closes the dialog and shows a toast.
                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        showToast(getString(R.string.data_fail));

                    }
                }));

    }


    /**
     * Puts the book on the bookcase if it is not there yet. Then, unless the book is already
     * caching or in state2, it loads the chapter list and queues it for download. It runs only
     * after onClick has checked the network.
     */
    private void cacheBook() {
        if (!BookcaseManager.getInstance().isOnBookcase(bookId)) {
            BookcaseManager.getInstance().addBook(book);
            oncaseTv.setText(R.string.oncase_tv);
            oncaseTv.setClickable(false);
            oncaseTv.setTextColor(getResources().getColor(R.color.md_grey_300));
        }
        // The empty branch means a book that is already caching or in state2 is not queued again.
        if (book.getCacheState().equals(getString(R.string.caching))
                || book.getCacheState().equals(getString(R.string.cache_state2))) {

        } else {
            ChapterLoader loader = new ChapterLoader(host, bookId, bookSourceId);
            loader.loadChapters(new ChapterLoader.ChapterCallback() {
                @Override
                public void onChaptersLoaded(List<ChapterBean.ItemsBean> items) {
                    if (items != null) {
                        // The two numbers passed are 1 and the chapter count, e.g. 1 and 120 for a
                        // 120-chapter list. The cache state is switched to caching right after
                        // posting.
                        DownloadBookService.postQueue(new
                                DownloadQueue(bookId, items, 1, items.size()));
                        book.setCacheState(getString(R.string.caching));
                        cacheBookTv.setText(R.string.caching);
                    } else {
                        Logger.d("fail");
                    }

                }
            });
        }
    }


    @Override
    public void onItemClick(View view, Object data, int position) {

    }

    /**
     * Delivered on the main thread, so it can update the label directly. Messages for other books
     * are filtered out by comparing bookId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadMessage(DownloadMessage message) {
        if (bookId.equals(message.bookId)) {
            cacheBookTv.setText(R.string.caching);
            book.setCacheState(getString(R.string.caching));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDownProgress(DownloadProgress progress) {
        if (bookId.equals(progress.bookId)) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_details;
    }

    @Override
    protected void initView() {
        loadCover();
    }

    /**
     * Wires the click handlers, reads the intent book and sets up the three-column recommendation
     * grid.
     */
    @Override
    protected void initData() {
        bookList = new ArrayList<>();
        titleTv.setText(R.string.book_detail);
        // All four views are routed to onClick below, which switches on the view id.
        cacheBookTv.setOnClickListener(this);
        oncaseTv.setOnClickListener(this);
        transcodingTv.setOnClickListener(this);
        category_rl.setOnClickListener(this);
        loadBookFromIntent();
        adapter = new BookcaseAdapter(BookDetailsActivity.this, bookList);
        // Keeps the grid from taking focus in touch mode while it sits inside the scroll view.
        recommendLv.setFocusableInTouchMode(false);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recommendLv.setLayoutManager(manager);
        adapter.setClickListener(this);
        recommendLv.setAdapter(adapter);
        // View.setOnScrollChangeListener exists only from API 23, so earlier devices keep the
        // fixed title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Logger.d(scrollX + "/" + scrollY + "/" + oldScrollX + "/" + oldScrollY);
                    // show the book name in the toolbar once the header has scrolled away
                    if (scrollY > 90) {
                        // The threshold is 90 pixels: a scrollY of 91 shows the book name, while
                        // 90 or less restores the default title.
                        titleTv.setText(book.getName());

                    } else {
                        titleTv.setText(R.string.book_detail);
                    }
                }
            });
        }
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cache_book_tv:
                // Caching needs the chapter list from the network, so without a connection only a
                // toast is shown.
                if (NetworkUtils.isNetworkConnected(this)) {
                    cacheBook();
                } else {
                    showToast(getString(R.string.net_disconnetion));
                }
                break;
            case R.id.transcoding_tv:
                // The reader and category screens both receive the current book under bookVosBean,
                // including any fields onCoverLoaded has overwritten.
                Intent intent = new Intent(this, ReadActivity.class);
                intent.putExtra("bookVosBean", book);
                startActivity(intent);
                break;
            case R.id.oncase_tv:
                // Adds without checking the bookcase; once the book is on it, this button is made
                // non-clickable, both here and in loadBookFromIntent.
                BookcaseManager.getInstance().addBook(book);
                oncaseTv.setClickable(false);
                oncaseTv.setText(R.string.oncase_tv);
                oncaseTv.setTextColor(getResources().getColor(R.color.md_grey_300));
                break;
            case R.id.category_rl:
                Intent intent1 = new Intent(this, CategoryActivity.class);
                intent1.putExtra("bookVosBean", book);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Unregisters from EventBus to match loadBookFromIntent, then writes the book back so that
     * cover data and cache state changes persist.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BookcaseManager.getInstance().updateBook(book);
    }


}
