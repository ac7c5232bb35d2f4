/*
 * Lists bookshelf books for offline caching, showing each book's downloaded and total chapters, a
 * progress bar, a state text and a button whose icon matches the state. Every row gets a
 * CacheItemListener registered on EventBus; its clicks move the book between idle, waiting,
 * caching and paused states, either loading the chapter list and posting a DownloadQueue or
 * calling pauseDownload, which posts the book id through DownloadBookService.postText.
 * DownloadProgress events then update the matching row's counts and mark it finished or switch it
 * from waiting to caching. State strings come from resources and are compared by value, and
 * release has to run before the adapter is dropped so no listener stays registered.
 */
package com.ixnetra.xiakeereader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.model.ChapterBean;
import com.ixnetra.xiakeereader.network.ChapterLoader;
import com.ixnetra.xiakeereader.service.Bean.DownloadMessage;
import com.ixnetra.xiakeereader.service.Bean.DownloadProgress;
import com.ixnetra.xiakeereader.service.Bean.DownloadQueue;
import com.ixnetra.xiakeereader.service.DownloadBookService;
import com.ixnetra.xiakeereader.utils.NetworkUtils;
import com.ixnetra.xiakeereader.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.orhanobut.logger.Logger;

public class CacheAdapter extends BaseListAdapter<BookcaseBean.BookVosBean> {
    /**
     * The listener of each position's current row. A row made again replaces its old listener.
     */
    private Map<Integer, CacheItemListener> listeners = new HashMap<>();

    public CacheAdapter(Context context, List<BookcaseBean.BookVosBean> bookcase) {
        super(context);
        data = bookcase;

    }

    /**
     * Hands only the book id to DownloadBookService.postText; what happens next is up to the
     * service.
     */
    private void pauseDownload(BookcaseBean.BookVosBean bookBean) {
        String bookId = bookBean.getBook_id();
        DownloadBookService.postText(bookId);
    }

    /**
     * Loads the book's chapter list from its host and source id, then queues the whole range for
     * download.
     */
    private void downloadChapters(BookcaseBean.BookVosBean bookBean) {
        final String bookId = bookBean.getBook_id();
        String book_source_id = bookBean.getBook_source_id();
        String host = bookBean.getHost();

        new ChapterLoader(host, bookId, book_source_id).loadChapters(new ChapterLoader.ChapterCallback() {
            @Override
            public void onChaptersLoaded(List<ChapterBean.ItemsBean> data) {
                if (data != null) {

                    // The queue covers chapters 1 to data.size(), so a list of 120 chapters queues
                    // chapters 1 through 120.
                    DownloadBookService.postQueue(new DownloadQueue(bookId, data, 1, data.size()));

                } else {
                    // A null chapter list only shows a toast; the state the click already set
                    // stays as it is.
                    ToastUtil.showToast(context.getString(R.string.data_fail));
                }
            }
        });
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call instead of reusing the recycled view, so each row
        // owns the views its listener writes to.
        View cache_item = View.inflate(context, R.layout.cache_item, null);
        TextView book_name_tv = (TextView) cache_item.findViewById(R.id.book_name_tv);
        TextView cache_state_tv = (TextView) cache_item.findViewById(R.id.cache_state_tv);
        TextView chapter_tv = (TextView) cache_item.findViewById(R.id.chapter_tv);
        ImageView down_btn = (ImageView) cache_item.findViewById(R.id.down_btn);
        ProgressBar cache_progreebar = (ProgressBar) cache_item.findViewById(R.id.cache_progreebar);
        final BookcaseBean.BookVosBean bookBean = data.get(position);
        String downedChapter = bookBean.getDownedChapter();
        // The total is the last chapter's serial number, and downedChapter must be a numeric
        // string for parseInt: "12" with a total of 300 shows 12/300章 and a bar at 12 of 300.
        int totalChapter = bookBean.getLast_chapter().getSerial_number();
        book_name_tv.setText(bookBean.getName());
        chapter_tv.setText(downedChapter + "/" + totalChapter + "章");
        cache_state_tv.setText(bookBean.getCacheState());
        cache_progreebar.setMax(totalChapter);
        cache_progreebar.setProgress(Integer.parseInt(downedChapter));
        // The icon follows the state string: caching shows stop, cache_state2 shows done, waiting
        // shows wait, and any other state shows download.
        if (bookBean.getCacheState().equals(context.getString(R.string.caching))) {
            down_btn.setImageResource(R.mipmap.ic_stop);
        } else if (bookBean.getCacheState().equals(context.getString(R.string.cache_state2))) {
            down_btn.setImageResource(R.mipmap.ic_dfinish);
        } else if (bookBean.getCacheState().equals(context.getString(R.string.cache_wait))){
            down_btn.setImageResource(R.mipmap.ic_dwait);
        }else{
            down_btn.setImageResource(R.mipmap.ic_download);
        }
        // The listener holds this row's view and bean and subscribes itself to progress events for
        // that book. The listener of the row this one replaces stops listening.
        CacheItemListener listener = new CacheItemListener(cache_item, bookBean,position);
        down_btn.setOnClickListener(listener);
        CacheItemListener old = listeners.put(position, listener);
        // old is null the first time a position builds a row, since nothing was stored for it yet.
        if (old != null) {
            EventBus.getDefault().unregister(old);
        }
        return cache_item;
    }

    /**
     * Stops every row's listener; the list's screen calls it when it is destroyed.
     */
    public void release() {
        for (CacheItemListener listener : listeners.values()) {
            EventBus.getDefault().unregister(listener);
        }
        // Clearing the map makes a second call do nothing.
        listeners.clear();
    }

    /**
     * Per-row handler that holds the row view and its book, handles the download button and, while
     * registered, receives download events for all books and filters them by book id.
     */
    public class CacheItemListener implements View.OnClickListener {
        private View itemView;
        private BookcaseBean.BookVosBean bookBean;

        public CacheItemListener(View itemView, BookcaseBean.BookVosBean bookBean,int position) {
            this.itemView = itemView;
            this.bookBean = bookBean;
            // Registering in the constructor means each listener receives events until getView
            // replaces it or release runs.
            EventBus.getDefault().register(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void downloadMessage(DownloadMessage downloadMessage) {
            // Events for other books are ignored; for this book the message is only logged.
            if (bookBean.getBook_id().equals(downloadMessage.bookId)){
               Logger.d("downloadMessage"+downloadMessage.message+downloadMessage.isComplete);
            }

        }

        @Override
        public void onClick(View v) {
            // Without a network connection the state stays unchanged and only a toast is shown.
            if (!NetworkUtils.isNetworkConnected(context)){
                ToastUtil.showToast(context.getString(R.string.net_disconnetion));
                return;
            }
            TextView cache_state_tv = (TextView) itemView.findViewById(R.id.cache_state_tv);
            ImageView down_btn = (ImageView) itemView.findViewById(R.id.down_btn);
            // A book already in cache_state2 ignores clicks.
            if (bookBean.getCacheState().equals(context.getString(R.string.cache_state2))) {
                return;
            }
            // From idle (cache_state0) or paused (cache_state1) a download starts: the book shows
            // waiting if the service is already downloading and caching otherwise, and both paths
            // queue its chapters.
            if (context.getString(R.string.cache_state0).equals(bookBean.getCacheState()) || context.getString(R.string.cache_state1).equals(bookBean.getCacheState())) {
                if (DownloadBookService.downloading) {
                    bookBean.setCacheState(context.getString(R.string.cache_wait));
                    cache_state_tv.setText(context.getString(R.string.cache_wait));
                    down_btn.setImageResource(R.mipmap.ic_dwait);
                    downloadChapters(bookBean);

                } else {
                    bookBean.setCacheState(context.getString(R.string.caching));
                    cache_state_tv.setText(context.getString(R.string.caching));
                    down_btn.setImageResource(R.mipmap.ic_stop);
                    downloadChapters(bookBean);
                }
            } else if(context.getString(R.string.cache_wait).equals(bookBean.getCacheState())){
                bookBean.setCacheState(context.getString(R.string.cache_state1));
                cache_state_tv.setText(context.getString(R.string.cache_state1));
                down_btn.setImageResource(R.mipmap.ic_download);
                pauseDownload(bookBean);
            } else {
                bookBean.setCacheState(context.getString(R.string.cache_state1));
                cache_state_tv.setText(context.getString(R.string.cache_state1));
                down_btn.setImageResource(R.mipmap.ic_download);
                pauseDownload(bookBean);
            }
        }

        /**
         * 更新下载进度
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void showDownProgress(DownloadProgress progress) {
            // These views are looked up on every event, even for other books, because the id check
            // comes after them.
            TextView chapter_tv = (TextView) itemView.findViewById(R.id.chapter_tv);
            TextView cache_state_tv = (TextView) itemView.findViewById(R.id.cache_state_tv);
            ProgressBar cache_progreebar = (ProgressBar) itemView.findViewById(R.id.cache_progreebar);
            ImageView down_btn = (ImageView) itemView.findViewById(R.id.down_btn);
            if (bookBean.getBook_id().equals(progress.bookId)) {
                String message = progress.message;
                // The text between the first "(" and the first ")" must be done/total: a message
                // containing "(35/120)" gives "35/120", so s[0] is "35" and s[1] is "120".
                String substring = message.substring(message.indexOf("(") + 1, message.indexOf(")"));
                chapter_tv.setText(substring+"章");
                Logger.d(substring);
                    String[] s = substring.split("/");
                        // Equal counts such as 120/120 mark the book finished; otherwise a book
                        // still shown as waiting becomes caching once progress for it arrives, and
                        // the whole list redraws.
                        if (s[0].equals(s[1])){
                            bookBean.setCacheState(context.getString(R.string.cache_state2));
                            cache_state_tv.setText(context.getString(R.string.cache_state2));
                            down_btn.setImageResource(R.mipmap.ic_dfinish);
                        }else if (bookBean.getCacheState().equals(context.getString(R.string.cache_wait))) {
                            bookBean.setCacheState(context.getString(R.string.caching));
                            cache_state_tv.setText(context.getString(R.string.caching));
                            down_btn.setImageResource(R.mipmap.ic_stop);
                            notifyDataSetChanged();
                        }
                        // The stored count and the bar update on every matching event, the final
                        // one included; valueOf throws if either part is not a number.
                        bookBean.setDownedChapter(s[0]);
                        cache_progreebar.setMax(Integer.valueOf(s[1]));
                        cache_progreebar.setProgress(Integer.valueOf(s[0]));
            }

        }
    }
}
