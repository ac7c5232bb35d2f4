package com.ixnetra.xiakeereader.network.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 处理Response响应的Body，用于进度展示用
 */
public class DownloadProgressInterceptor implements Interceptor {

    /**
     * 进度条
     */
    private DownLoadProgressListener progressListener;    //进度监听

    /**
     * progressListener may be null; the wrapped body then skips reporting.
     */
    public DownloadProgressInterceptor(
            DownLoadProgressListener progressListener
    ) {
        this.progressListener = progressListener;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.a();
        com.orhanobut.logger.d.a(request.toString());
        Response originalResponse = chain.a(request);
        Response.Builder responseBuilder = originalResponse.i();
        String urlString = request.f().toString();

        return responseBuilder
                .a(new DownloadProgressResponseBody(originalResponse.h(),progressListener))
                .a("Cache-Control",urlString)
                .b("Pragma")
                .a();
    }

}
