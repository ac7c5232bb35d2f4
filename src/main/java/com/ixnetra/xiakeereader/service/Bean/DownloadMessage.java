/*
 * Plain carrier with public fields that the constructor sets once; a receiver tells books apart by
 * bookId.
 */
package com.ixnetra.xiakeereader.service.Bean;

/**
 * A download service message for one book; isComplete marks the last one of a download.
 */
public class DownloadMessage {
    public String bookId;
    public String message;
    public boolean isComplete;

    public DownloadMessage(String bookId, String message, boolean isComplete) {
        this.bookId = bookId;
        this.message = message;
        this.isComplete = isComplete;
    }
}
