/*
 * Loads one book's chapter list for a given host and source and hands it to a callback as
 * ItemsBean entries. It builds the request URL in one of two forms depending on the host. It then
 * concatenates a cached copy with a network fetch that rewrites the cache, so the callback can
 * fire twice: first with cached data, then with fresh data. Errors and unsuccessful replies reach
 * the callback as null.
 */
package com.ixnetra.xiakeereader.network;

import com.ixnetra.xiakeereader.model.ChapterBean;
import com.ixnetra.xiakeereader.network.cache.ApiRequests;
import com.ixnetra.xiakeereader.utils.AppInfoUtils;
import com.ixnetra.xiakeereader.utils.CacheKeyUtil;
import com.ixnetra.xiakeereader.utils.ChannelHelper;
import com.ixnetra.xiakeereader.sign.UrlBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import com.orhanobut.logger.Logger;

public class ChapterLoader {

    private String bookId;
    private String sourceId;
    private String host;

    public ChapterLoader(String host, String bookId,String sourceId){
        this.host = host;
        this.bookId = bookId;
        this.sourceId = sourceId;
    }

    /**
     * Returns at once; results arrive later on the main thread, with one callback invocation for
     * each emitted ChapterBean.
     */
    public void loadChapters (final ChapterCallback callback){

        // 构建请求链接
        String udid = UUID.randomUUID().toString();
        String url;
        // Hosts containing this marker take a URL with plain query parameters; every other host
        // gets a URL built by UrlBuilder from the path and the parameter map below.
        if(host.contains("qingoo")){
            url = FormatUtils.format("http://api.qingoo.cn:9090/v1/book/%s/chapters/offset/1/limit/2147483646?packagename=cc.kdqbxs.reader&os=android&udid=%s&appversion=%s&ch=%s",
                    bookId, udid,
                    AppInfoUtils.getVersionName(),
                    ChannelHelper.getChannel());
        }else {
            // Example: bookId b1 and sourceId s2 give /v3/book/b1/s2/chapter.
            String path = String.format("/v3/book/%s/%s/chapter",bookId,sourceId);
            Map<String,String> params = new HashMap<>();
            params.put("udid",udid);
            params.put("channelId",ChannelHelper.getChannel());
            params.put("packageName","com.quanben.novel");
            params.put("os","android");
            params.put("version", AppInfoUtils.getVersionName());
            url = new UrlBuilder()
                    .build("http://n.wubutianxia.com:8090",path,params);

        }
        Logger.d(url);

        // 先读缓存，再请求网络并写入缓存
        String cacheKey = CacheKeyUtil.buildKey("book-chapters",bookId + "_" + sourceId + "_" + host);
        // Each host and sourceId of a book has its own cache entry, since the hosts answer in
        // different forms.
        final Observable<ChapterBean> remote = ApiClient.getApiService().fetchChapter(url)
                .compose(ApiRequests.<ChapterBean>saveToCache(cacheKey));
        // Passed first to concat, so a cached list is delivered before anything else; remote is
        // only subscribed after local completes.
        Observable<ChapterBean> local = ApiRequests.readFromCache(cacheKey,ChapterBean.class);


        // delayError: a failure that comes at once still lets the cached list through first.
        Observable.concat(local,remote).observeOn(AndroidSchedulers.mainThread(), true).subscribe(new DefaultObserver<ChapterBean>() {
            @Override
            protected void onStart() {
                super.onStart();
            }

            // Normalises both reply shapes to ItemsBean: marker-host replies carry ModelBean
            // entries that are copied field by field, while other hosts already return ItemsBean.
            public void handleChapters(ChapterBean chapters ){
                Logger.d(chapters.toString());
                if (chapters.isSuccess()) {
                    // 章节明细
                    List<ChapterBean.ItemsBean> itemsBeans = new ArrayList<>();
                    if(ChapterLoader.this.host.contains("qingoo")){
                        List<ChapterBean.ModelBean> tmp = chapters.getModel();
                        for (int i = 0 ; i < tmp.size(); i++){
                            ChapterBean.ModelBean cur = tmp.get(i);
                            ChapterBean.ItemsBean item = new ChapterBean.ItemsBean();
                            // Mapping: chapter id becomes id, book id becomes book source id,
                            // create time becomes update time, and host is set to the marker.
                            item.setId(cur.getId_chapter());
                            item.setName(cur.getName());
                            item.setSerial_number(cur.getSerial_number());
                            item.setBook_souce_id(cur.getId_book());
                            item.setWord_count(cur.getWord_count());
                            item.setStatus(cur.getStatus_chapter());
                            item.setUpdate_time(cur.getCreate_time());
                            item.setHost("qingoo");
                            itemsBeans.add(item);
                        }
                    }else {
                        itemsBeans.addAll(chapters.getItems());
                    }
                    if (callback != null) {
                        callback.onChaptersLoaded(itemsBeans);
                    }
                } else {
                    callback.onChaptersLoaded(null);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {
                // Because errors are delayed until queued values are delivered, the callback can
                // get a cached list first and then null when the network fetch fails.
                t.printStackTrace();
                callback.onChaptersLoaded(null);
            }

            @Override
            public void onNext(ChapterBean value) {
                handleChapters(value);
            }
        });

    }



    /**
     * Receives the normalised list, or null after an error or an unsuccessful reply.
     */
    public interface ChapterCallback {
        void onChaptersLoaded(List<ChapterBean.ItemsBean> chapters);
    }

}
