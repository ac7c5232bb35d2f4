/*
 * Retrofit interface for the book service, where each method returns an RxJava Observable of the
 * parsed model. The first two methods use paths relative to the base URL, while the @Url methods
 * take a full URL that replaces the base.
 */
package com.ixnetra.xiakeereader.network;

import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.model.ChapterBean;
import com.ixnetra.xiakeereader.model.ChaptersContentsBean;
import com.ixnetra.xiakeereader.model.CoverBean;
import com.ixnetra.xiakeereader.model.DynamicParameter;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface BookApi {

    /**
     * 获取动态参数
     */
    @GET("dynamic/dynamicParameter")
    Observable<DynamicParameter> fetchDynamicParameters();

    /**
     * 获取书架默认数据
     */
    @GET("book/default")
    Observable<BookcaseBean> fetchBookcase();

    /**
     *  用于获取封面
     */
    @GET
    Observable<CoverBean> fetchCover(@Url String url);


    /**
     * 获取章节列表
     */
    @GET
    Observable<ChapterBean> fetchChapter(@Url String url);

    /**
     * Fetches chapter contents from a URL the caller builds.
     */
    @GET
    Observable<ChaptersContentsBean> fetchChaptersContents(@Url String url);

}
