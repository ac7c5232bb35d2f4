/*
 * Caches a book's chapters in the background, driven by EventBus events. A DownloadQueue event
 * reaches addToDownloadQueue, which drops duplicates by bookId and, when nothing is downloading,
 * starts a DownloadTask for the head of the list. The task walks chapter numbers start..end on a
 * pool thread and calls downloadChapter for each chapter not yet cached. downloadChapter blocks
 * its thread until an Rx callback on the main thread reports the result. When the task ends,
 * finishDownload removes its entry and posts a new DownloadQueue, which re-enters
 * addToDownloadQueue to start the next entry. The static downloadQueues, downloading and paused
 * fields are shared by the task, pauseAll and cancel.
 */
package com.ixnetra.xiakeereader.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.ixnetra.xiakeereader.App;
import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.config.manager.BookcaseManager;
import com.ixnetra.xiakeereader.config.manager.SearchHistoryCache;
import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.model.ChapterBean;
import com.ixnetra.xiakeereader.model.ChaptersContentsBean;
import com.ixnetra.xiakeereader.network.ApiClient;
import com.ixnetra.xiakeereader.service.Bean.DownloadMessage;
import com.ixnetra.xiakeereader.service.Bean.DownloadProgress;
import com.ixnetra.xiakeereader.service.Bean.DownloadQueue;
import com.ixnetra.xiakeereader.utils.AppInfoUtils;
import com.ixnetra.xiakeereader.utils.ChannelHelper;
import com.ixnetra.xiakeereader.utils.NetworkUtils;
import com.ixnetra.xiakeereader.sign.UrlBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadBookService extends Service {
    private AsyncTask<Integer, Integer, Integer> downloadTask;
    protected rx.subscriptions.CompositeSubscription subscription;
    public static List<DownloadQueue> downloadQueues = new ArrayList<>();
    public static boolean downloading = false;
    public static boolean paused = false;

    /**
     * @return 1 下载成功 0 下载失败
     */
    private int downloadChapter(String host, String nextChapterId, final String bookId, final String chapterName, final int number, final int total) {
        // Pending is -1, success 1 and failure 0. It is an array so the anonymous observer can
        // write it while this thread polls it.
        final int[] flag = {-1};
        // A fresh random id is sent as udid on every chapter request.
        String uuid = UUID.randomUUID()
                .toString();
        String url;
        // Hosts containing this text get a formatted query-string URL. Every other host gets a
        // parameter map turned into a URL by UrlBuilder.
        if (host.contains("qingoo")) {
            url = com.ixnetra.xiakeereader.network.FormatUtils.format(
                    "http://api.qingoo.cn:9090/v1/chapter/%s?packagename=cc.kdqbxs.reader&os=android" +
                            "&udid=%s&appversion=%s&ch=%s", nextChapterId, uuid, AppInfoUtils.getVersionName(), ChannelHelper
                            .getChannel());
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("chapterId", nextChapterId);
            map.put("udid", uuid);
            map.put("channelId", ChannelHelper.getChannel());
            map.put("packageName", "com.quanben.novel");
            map.put("os", "android");
            map.put("version", AppInfoUtils.getVersionName());
            UrlBuilder mUrlBuilder = new UrlBuilder();
            url = mUrlBuilder.build("http://n.wubutianxia.com:8090", "/v3/book/chaptersContents", map);
        }

        // The observer runs on the main thread while the caller waits in the loop below, so this
        // method must be called off the main thread or the wait never ends.
        ApiClient.getApiService()
                .fetchChaptersContents(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChaptersContentsBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ChaptersContentsBean response) {
                        if (response != null) {
                            postProgress(new DownloadProgress(bookId, String.format(getString(R.string.book_read_download_progress),
                                    chapterName,
                                    number, total), true));
                            // The chapter is stored under bookId and its 1-based number, which is
                            // the key that downloadChapters checks to skip cached chapters.
                            SearchHistoryCache.getInstance().saveChapter(bookId, number, response);
                            flag[0] = 1;
                        } else {
                            flag[0] = 0;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        flag[0] = 0;
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // 阻塞等待请求结果
        while (flag[0] == -1) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Cancelled: the chapter counts as failed and the loop sees isCancelled.
                break;
            }
        }

        return flag[0];
    }

    /**
     * Each task serves one queue entry and keeps that entry, so cancel can match it by reference.
     */
    class DownloadTask extends AsyncTask<Integer, Integer, Integer> {
        private int start;
        private int end;
        private List<ChapterBean.ItemsBean> chapters;
        private String bookId;
        private DownloadQueue queue;

        private DownloadTask(DownloadQueue queue) {
            this.queue = queue;
            this.chapters = queue.list;
            this.bookId = queue.bookId;
            this.start = queue.start;
            this.end = queue.end;
        }

        /**
         * @return 返回失败章节数 -1 下载出错
         */
        protected Integer downloadChapters(final Integer... params) {

            int fail = 0;
            // i is a 1-based chapter number, so the list is read at i - 1. With start 1, end 3 and
            // two chapters, i = 3 exceeds the size and the loop stops after chapters 1 and 2.
            for (int i = start; i <= end; i++) {
                // A pause ends the loop and returns the failures counted so far. A cancel returns
                // early in the same way.
                if (i > chapters.size() || paused) {
                    break;
                } else if (isCancelled()) {
                    return fail;
                }
                // Network is checked before every chapter. Losing it marks the entry cancelled and
                // returns -1, which tells finishDownload not to post a completion message.
                boolean network = NetworkUtils.isNetworkConnected(App.context);
                if (!network) {
                    queue.isCancel = true;
                    postMessage(new DownloadMessage(bookId, getString(R.string.book_read_download_error), true));
                    return -1;
                }
                // Chapters already cached are skipped and are not counted as failures.
                if (!queue.isFinish && !queue.isCancel
                        && SearchHistoryCache.getInstance().getChapter(bookId, i) == null) {
                    ChapterBean.ItemsBean nextChapter = chapters.get(i - 1);
                    String nextChapterId = nextChapter.getId();
                    String host = nextChapter.getHost();
                    int result = downloadChapter(host, nextChapterId, bookId, nextChapter.getName(), i, chapters.size());
                    if (result != 1) {
                        fail++;
                    }
                }
            }
            return fail;
        }

        /**
         * Runs on the main thread through onPostExecute. It is not reached for a cancelled task.
         */
        protected void finishDownload(Integer result) {
            super.onPostExecute(result);
            queue.isFinish = true;
            // -1 already produced an error message, so no completion message is sent for it, nor for
            // a loop that a pause stopped early.
            if (result > -1 && !paused) {
                postMessage(new DownloadMessage(bookId, String.format(getString(R.string.book_read_download_complete), result), true));
            }
            // The entry is removed and downloading is cleared before postQueue, so the re-entered
            // addToDownloadQueue can start the next entry.
            downloadQueues.remove(queue);
            downloading = false;
            if (!paused) {
                postQueue(new DownloadQueue());
            } else {
                // A pause drops every waiting entry instead of continuing with it.
                downloadQueues.clear();
            }
            // paused is reset here so that later additions can run.
            paused = false;

            Logger.i(bookId + "缓存完成，失败" + result + "章");
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return downloadChapters(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            finishDownload(result);
        }
    }

    private void postMessage(DownloadMessage message) {
        EventBus.getDefault()
                .post(message);
    }

    /**
     * Posting a DownloadQueue with a bookId queues that book. Posting one without a bookId only
     * makes the service start the next waiting entry.
     */
    public static void postQueue(DownloadQueue message) {
        EventBus.getDefault()
                .post(message);
    }

    /**
     * The bookId string is received by cancel(String).
     */
    public static void postText(String bookId) {
        EventBus.getDefault()
                .post(bookId);
    }

    public void postProgress(DownloadProgress message) {
        EventBus.getDefault()
                .post(message);
    }

    /**
     * Only sets a flag and relabels bookcase entries. The running task notices the flag before its
     * next chapter, and finishDownload then clears the queue.
     */
    public static void pauseAll() {
        paused = true;
        for (DownloadQueue downloadQueue : downloadQueues) {
            // The bookcase list is read once per queued entry, and each book with a matching id
            // gets the paused cache state saved through updateBook.
            List<BookcaseBean.BookVosBean> bookVosBeans = BookcaseManager.getInstance()
                    .getBooks();
            for (int i = 0; i < bookVosBeans.size(); i++) {
                BookcaseBean.BookVosBean vosBean = bookVosBeans.get(i);
                if (vosBean.getBook_id()
                        .equals(downloadQueue.bookId)) {
                    vosBean.setCacheState("已暂停");
                    BookcaseManager.getInstance()
                            .updateBook(vosBean);
                }
            }
        }
    }

    /**
     * 任务队列
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void addToDownloadQueue(DownloadQueue queue) {
        // An event without a bookId adds nothing but still reaches the start check below, which is
        // how postQueue(new DownloadQueue()) advances the queue.
        if (!TextUtils.isEmpty(queue.bookId)) {
            boolean exist = false;
            for (int i = 0; i < downloadQueues.size(); i++) {
                DownloadQueue downloadQueue = downloadQueues.get(i);
                if (downloadQueue.bookId.equals(queue.bookId)) {
                    Logger.e("addToDownloadQueue:exists");
                    exist = true;
                    break;
                }
            }
            if (exist) {
                postMessage(new DownloadMessage(queue.bookId, "当前缓存任务已存在", false));
                return;
            }
            downloadQueues.add(queue);
            Logger.d("addToDownloadQueue >>>>>>:" + downloadQueues.size() + queue.bookId);
            postMessage(new DownloadMessage(queue.bookId, "成功加入缓存队列", false));
        }
        // downloading keeps a second task from starting while one runs. Only the head of the list
        // is started.
        if (downloadQueues.size() > 0 && !downloading) {
            downloading = true;
            // A pause set while nothing ran, or left by a cancel, does not stop the new task.
            paused = false;
            startDownload(downloadQueues.get(0));
        }
    }

    protected void unsubscribeRx() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public synchronized void startDownload(DownloadQueue queue) {
        downloadTask = new DownloadTask(queue);
        // Runs on the thread pool executor rather than the default serial one. The reference is
        // kept so cancel can stop it.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets addToDownloadQueue and cancel receive events. onDestroy unregisters.
        EventBus.getDefault()
                .register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeRx();
        EventBus.getDefault()
                .unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Takes any String event as a bookId and drops its entry. Only the running book's task is
     * cancelled; because a cancelled task never reaches finishDownload, this method then resets
     * downloading and starts the next entry itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancel(String bookId) {
        boolean running = false;
        for (int i = 0; i < downloadQueues.size(); i++) {
            DownloadQueue downloadQueue = downloadQueues.get(i);
            if (downloadQueue.bookId.equals(bookId)) {
                // Records whether the entry being removed is the one held by the current task,
                // comparing by reference.
                running = running || (downloadTask != null && ((DownloadTask) downloadTask).queue == downloadQueue);
                downloadQueues.remove(downloadQueue);
            }
        }
        if (!running) {
            return;
        }
        // cancel(true) interrupts the task thread, which breaks the polling wait in
        // downloadChapter.
        downloadTask.cancel(true);
        Logger.d("Queues >>>>>>>>>>>>>" + downloadQueues.size());
        downloading = false;
        if (!paused) {
            postQueue(new DownloadQueue());
        } else {
            downloadQueues.clear();
        }
    }
}
