/*
 * Shows one book's chapter list and lets the user flip its order, open the reader at a chapter,
 * add the book to the bookcase and queue every chapter for download. The book arrives as an intent
 * extra in initData, and loadChapters fills chapters through ChapterLoader. The sort toggle
 * reverses that list in place, and sortDescending records the flip, so onItemClick and cacheBook
 * can map rows back to ascending order. The activity is registered with EventBus from initView
 * until onDestroy, where the book's state is also written back through BookcaseManager.
 */
package com.ixnetra.xiakeereader.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.adapter.CategoriesAdapter;
import com.ixnetra.xiakeereader.listener.OnItemClickListener;
import com.ixnetra.xiakeereader.utils.NetworkUtils;
import com.ixnetra.xiakeereader.utils.ToastUtil;
import com.ixnetra.xiakeereader.config.manager.BookcaseManager;
import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.model.ChapterBean;
import com.ixnetra.xiakeereader.network.ChapterLoader;
import com.ixnetra.xiakeereader.service.Bean.DownloadMessage;
import com.ixnetra.xiakeereader.service.Bean.DownloadProgress;
import com.ixnetra.xiakeereader.service.Bean.DownloadQueue;
import com.ixnetra.xiakeereader.service.DownloadBookService;
import com.ixnetra.xiakeereader.view.base.ToolbarActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryActivity extends ToolbarActivity implements OnItemClickListener{
    @BindView(R.id.chapter_tv) AppCompatTextView charTv;
    @BindView(R.id.sort_tv)  AppCompatTextView sortTv;
    @BindView(R.id.category_lv) RecyclerView categoryLv;
    @BindView(R.id.cache_book_tv) AppCompatTextView cacheBookTv;
    @BindView(R.id.transcoding_tv) AppCompatTextView transcodingTv;
    @BindView(R.id.oncase_tv) AppCompatTextView oncaseTv;

    private CategoriesAdapter adapter;
    private LinearLayoutManager layoutManager;
    private BookcaseBean.BookVosBean bookVosBean;

    /**
     * The adapter is given this list; a load replaces it whole, while the sort toggle reverses it
     * in place.
     */
    private List<ChapterBean.ItemsBean> chapters = new ArrayList<>();
    private boolean sortDescending = false;//升序
    /**
     * These start empty rather than null, so the bookId.equals checks in the subscribers work even
     * when no book extra arrived.
     */
    private String host = "";
    private String bookId = "";
    private String sourceId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category;
    }

    @Override
    protected void initView() {
        // Registration here pairs with the unregister in onDestroy; the subscriber methods below
        // are what make this class valid for EventBus.
        EventBus.getDefault().register(this);

        // The sort and reader buttons are wired for every launch, while the cache and bookcase
        // buttons get listeners only in initData once a book is known; all of them route to
        // onClick.
        sortTv.setOnClickListener(this);
        transcodingTv.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end goes with the initial ascending order, matching
        // setSortOrder(false); setSortOrder flips it together with the order.
        layoutManager.setStackFromEnd(true);
        categoryLv.setLayoutManager(layoutManager);
        adapter = new CategoriesAdapter(this, chapters);
        categoryLv.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    @Override
    protected void initData() {
        // The extra may be absent. Everything that needs the book, including loading chapters and
        // the cache and bookcase buttons, sits inside the null check below.
        bookVosBean = (BookcaseBean.BookVosBean) getIntent().getSerializableExtra("bookVosBean");

        if (bookVosBean != null) {
            cacheBookTv.setOnClickListener(this);
            oncaseTv.setOnClickListener(this);
            bookId = bookVosBean.getBook_id();
            sourceId = bookVosBean.getBook_source_id();
            host = bookVosBean.getHost();
            titleTv.setText(bookVosBean.getName());

            // A book already on the bookcase gets a greyed, unclickable button that keeps its
            // layout text; otherwise the button offers to add it.
            if (BookcaseManager.getInstance().isOnBookcase(bookId)) {
                oncaseTv.setClickable(false);
                oncaseTv.setTextColor(getResources().getColor(R.color.md_grey_300));
            } else {
                oncaseTv.setText(R.string.addoncase);
                oncaseTv.setClickable(true);
            }
            // The book's cache state becomes the button text, except that state0 is replaced by
            // the cache-book label and state2 leaves the button greyed and disabled.
            String cacheState = bookVosBean.getCacheState();
            if (cacheState.equals(getString(R.string.cache_state0))) {
                cacheState = getString(R.string.cache_book);
            } else if (cacheState.equals(getString(R.string.cache_state2))) {
                cacheBookTv.setClickable(false);
                cacheBookTv.setTextColor(getResources().getColor(R.color.md_grey_300));
            }
            cacheBookTv.setText(cacheState);
            // Only books that are not from the SD card and are not in state2 are made clickable
            // here.
            if (!bookVosBean.isFromSD && !cacheState.equals(getString(R.string.cache_state2))) {
                cacheBookTv.setClickable(true);
            }

            loadChapters();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles its own views in super.onClick first; the switch then picks this
        // screen's buttons by id.
        switch (v.getId()) {
            case R.id.sort_tv:
                // With no chapters the tap does nothing, so sortDescending only flips while there
                // is a list to reverse, keeping the flag and the list order in step.
                if (chapters != null && !chapters.isEmpty()) {
                    sortDescending = !sortDescending;
                    // The list the adapter holds is reversed in place, and setCategories refreshes
                    // the rows.
                    Collections.reverse(chapters);
                    adapter.setCategories(chapters);
                    setSortOrder(sortDescending);
                }
                break;
            case R.id.cache_book_tv:
                // Caching needs a connection; offline, the tap only shows a toast.
                if (!NetworkUtils.isNetworkConnected(this)) {
                    ToastUtil.showToast(getString(R.string.net_disconnetion));
                } else {
                    cacheBook();
                }
                break;
            case R.id.transcoding_tv:
                Intent intent = new Intent(this, ReadActivity.class);
                intent.putExtra("bookVosBean", bookVosBean);
                startActivity(intent);
                break;
            case R.id.oncase_tv:
                // After adding, the button is set to the same greyed, unclickable state that
                // initData uses for a book already on the bookcase.
                BookcaseManager.getInstance().addBook(bookVosBean);
                oncaseTv.setText(R.string.oncase_tv);
                oncaseTv.setClickable(false);
                oncaseTv.setTextColor(getResources().getColor(R.color.md_grey_300));
                break;
        }
    }

    /**
     * Descending order shows the negative label and stacks from the start; ascending shows the
     * positive label and stacks from the end, as set in initView.
     */
    private void setSortOrder(boolean sortDescending) {
        if (sortDescending) {
            sortTv.setText(R.string.catalog_negative);
            layoutManager.setStackFromEnd(false);
        } else {
            sortTv.setText(R.string.catalog_positive);
            layoutManager.setStackFromEnd(true);
        }

    }

    private void loadChapters() {
        // The dialog is dismissed first thing in the callback, so it closes on both success and
        // failure.
        showLoading(getString(R.string.loading));
        ChapterLoader loader = new ChapterLoader(host, bookId, sourceId);
        loader.loadChapters(new ChapterLoader.ChapterCallback() {
            @Override
            public void onChaptersLoaded(List<ChapterBean.ItemsBean> items) {
                dismissLoadingDialog();
                if (items != null ) {
                    // A list that arrives after the order was changed keeps the order shown.
                    if (sortDescending) {
                        Collections.reverse(items);
                    }
                    chapters = items;
                    adapter.setCategories(chapters);
                    // The count goes into the header, so a list of 300 items shows 共300章.
                    charTv.setText(String.format("共%d章", items.size()));
                } else {
                    ToastUtil.showToast(getString(R.string.data_fail));
                }
            }
        });

    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onItemClick(View view, Object entity, int position) {
        // With 300 chapters shown in descending order, a tap on the top row (position 0) sends
        // chapter 299, the last one in ascending order.
        Intent intent = new Intent(this, ReadActivity.class);
        intent.putExtra("bookVosBean", bookVosBean);
        // position is the row in the current order, so after a reverse it counts from the other
        // end and is turned back into the chapter's row in ascending order.
        intent.putExtra("chapter", sortDescending ? chapters.size() - 1 - position : position);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The book's state, including a cache state changed by cacheBook or downloadMessage, is
        // written back before the activity stops listening for events.
        BookcaseManager.getInstance().updateBook(bookVosBean);

        EventBus.getDefault().unregister(this);
    }

    private void cacheBook() {

        // Caching a book first puts it on the bookcase if it is not there yet, and updates the
        // bookcase button the same way a tap on it would.
        if (!BookcaseManager.getInstance().isOnBookcase(bookId)) {
            BookcaseManager.getInstance().addBook(bookVosBean);
            oncaseTv.setText(R.string.oncase_tv);
            oncaseTv.setClickable(false);
            oncaseTv.setTextColor(getResources().getColor(R.color.md_grey_300));
        }

        // While the state already reads caching, no second queue is posted. The state is set
        // before posting.
        if (!bookVosBean.getCacheState().equals(getString(R.string.caching))) {
            bookVosBean.setCacheState(getString(R.string.caching));
            cacheBookTv.setText(R.string.caching);
            // The range runs from 1 to the chapter count, so 300 chapters give 1 and 300. The
            // queue holds the chapters in ascending order, whatever order the list shows.
            List<ChapterBean.ItemsBean> ascending = new ArrayList<>(chapters);
            if (sortDescending) {
                Collections.reverse(ascending);
            }
            // The queue gets its own copy of the list, so a later in-place reverse for display
            // does not reorder the chapters it holds.
            DownloadQueue downloadQueue = new DownloadQueue(bookId, ascending, 1, ascending.size());
            DownloadBookService.postQueue(downloadQueue);
        }

    }


    /**
     * Messages for other books are ignored; for this book, both the button and the stored state
     * switch to caching. Main-thread delivery lets the handler touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadMessage(DownloadMessage msg) {
        if (bookId.equals(msg.bookId)) {
            cacheBookTv.setText(R.string.caching);
            bookVosBean.setCacheState(getString(R.string.caching));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDownProgress(DownloadProgress downloadProgress) {
        if (bookId.equals(downloadProgress.bookId)) {
        }
    }



}
