/*
 * Holds the app's shared networking objects in static fields: an OkHttp client and the Retrofit
 * instance built on it for the book service. init() must run first. It builds the client with
 * logging, a progress-tracking network interceptor, a disk cache, retries and timeouts, and then
 * builds Retrofit from whichever client the static field holds at that moment. getApiService()
 * then creates a BookApi from that Retrofit, and before init() has run it returns null.
 */
package com.ixnetra.xiakeereader.network;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.ixnetra.xiakeereader.App;
import com.ixnetra.xiakeereader.network.download.DownLoadProgressListener;
import com.ixnetra.xiakeereader.network.download.DownloadProgressInterceptor;
import com.ixnetra.xiakeereader.network.download.HttpLoggingInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.orhanobut.logger.Logger;

public class ApiClient {
    private static volatile ApiClient instance;


    private static Retrofit retrofit;
    private static BookApi apiService;

    /**
     * Starts as a plain client and is replaced by buildOkHttpClient(); Retrofit gets whatever
     * instance is here when buildRetrofit() runs.
     */
    public static OkHttpClient okHttpClient = new OkHttpClient();


    private static Converter.Factory converterFactory = GsonConverterFactory.create();
    private static CallAdapter.Factory callAdapterFactory = RxJava2CallAdapterFactory.create();


    private ApiClient() {
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: buildRetrofit() reads okHttpClient, so swapping these calls would give
     * Retrofit the default client, without the interceptors or the cache.
     */
    public static void init() {

        buildOkHttpClient();
        buildRetrofit();

    }

    /**
     * Creates a new proxy on each call once retrofit is set; otherwise it returns the stored
     * field, which stays null until init() has run.
     */
    public static BookApi getApiService() {
        if (retrofit != null) {
            apiService  = retrofit.create(BookApi.class);
        }
        return apiService;
    }

    /**
     * 构建Retrofit示例，在构建之前
     * 应该保证它的一些成员都被构建完成
     */
    private static void buildRetrofit() {
        retrofit = new retrofit2.Retrofit.Builder()
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .client(okHttpClient)
                .baseUrl("http://n.wubutianxia.com:8090/v3/")
                .build();
    }

    private static void buildOkHttpClient() {

        /*
         * 构建一个ProgressInterceptor
         * 用以跟进下载流量
         */

        DownLoadProgressListener progressResponseListener = new DownLoadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                Logger.d("" + bytesRead + " / " + contentLength + " / " + done);
            }
        };

        DownloadProgressInterceptor progressInterceptor = new DownloadProgressInterceptor(progressResponseListener);


        /*
         * 构建一个全局的Log拦截器
         */
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // App.context must already be set when init() runs, since getCacheDir() is called on it
        // here.
        File httpCacheDirectory = new File(App.context.getCacheDir(), "cache");
        // 10 * 10 * 1024 * 1024 = 104,857,600 bytes, which still fits in an int.
        int cacheSize = 10 * 10 * 1024 * 1024; // 100 MiB
        Cache cache = new Cache(httpCacheDirectory, cacheSize);


        /*
         * 加入网络接口
         */
        okHttpClient = new OkHttpClient
                .Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .addNetworkInterceptor(progressInterceptor)
                .cache(cache)
                .build();


    }

}
