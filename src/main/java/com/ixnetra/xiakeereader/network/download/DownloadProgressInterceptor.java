package com.ixnetra.xiakeereader.network.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.orhanobut.logger.Logger;

/**
 * 处理Response响应的Body，用于进度展示用
 */
public class DownloadProgressInterceptor implements Interceptor {

    /**
     * 进度条
     */
    private DownLoadProgressListener progressListener;    //进度监听

    public DownloadProgressInterceptor(
            DownLoadProgressListener progressListener
    ) {
        this.progressListener = progressListener;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Logger.d(request.toString());
        Response originalResponse = chain.proceed(request);
        Response.Builder responseBuilder = originalResponse.newBuilder();
        // Overwrites the server's header, so the response handed back up the chain carries the
        // request's cache directives instead.
        String cacheControl = request.cacheControl().toString();

        return responseBuilder
                .body(new DownloadProgressResponseBody(originalResponse.body(),progressListener))
                .header("Cache-Control",cacheControl)
                .removeHeader("Pragma")
                .build();
    }

}
