/*
 * Response body wrapper that counts bytes as they are read and reports each read to a progress
 * listener. Length and type come straight from the wrapped body. source() wraps the wrapped body's
 * source in a counting ForwardingSource once and returns that same buffered source afterwards.
 */
package com.ixnetra.xiakeereader.network.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private BufferedSource bufferedSource;

    /**
     *  进度监听
     */
    private DownLoadProgressListener progressListener;

    public DownloadProgressResponseBody(ResponseBody responseBody, DownLoadProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once so every caller shares one counter; a second wrapper would start its count
        // again from zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    public Source source(Source source) {
        return new ForwardingSource(source) {
            long totleBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {

                long bytesRead = super.read(sink, byteCount);
                // End of stream (-1) adds nothing. Example: reads of 8192, 8192 and 100 bytes,
                // then -1, report 8192, 16384, 16484 and 16484, with done true only on the last
                // report; contentLength() may be -1 when the length is unknown.
                totleBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (progressListener != null) {
                    //增加当前读取的字节数，如果读取完成了bytesRead会返回-1
                    progressListener.update(totleBytesRead, responseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }


}
