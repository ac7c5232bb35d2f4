/*
 * Callback receiving cumulative bytes read, the total length and a completion flag.
 */
package com.ixnetra.xiakeereader.network.download;

public interface DownLoadProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
