/*
 * Same shape as DownloadMessage, but for progress. isDone carries the finished state apart from
 * the text, so the receiver need not parse the message.
 */
package com.ixnetra.xiakeereader.service.Bean;

/**
 * Progress of one book's download; message holds "(done/total)".
 */
public class DownloadProgress {
    public String bookId;
    public String message;
    public boolean isDone;

    public DownloadProgress(String bookId, String message, boolean isDone) {
        this.bookId = bookId;
        this.message = message;
        this.isDone = isDone;
    }
}
