/*
 * Only the four-argument constructor sets bookId, list and the range. The no-argument one leaves
 * bookId and list null and start and end 0, which makes the empty queue. isFinish and isCancel
 * start false. Example: start 3 and end 5 cover three chapters: 3, 4 and 5.
 */
package com.ixnetra.xiakeereader.service.Bean;

import com.ixnetra.xiakeereader.model.ChapterBean;

import java.util.List;

/**
 * One book's download request: its chapters and the 1-based inclusive range start..end. An empty
 * queue (blank bookId) only asks the service to start the head of its queue.
 */
public class DownloadQueue {
    public String bookId;
    public List<ChapterBean.ItemsBean> list;
    public int start;
    public int end;
    public boolean isFinish;
    public boolean isCancel;

    public DownloadQueue() {
    }

    public DownloadQueue(String bookId, List<ChapterBean.ItemsBean> list, int start, int end) {
        this.bookId = bookId;
        this.list = list;
        this.start = start;
        this.end = end;
    }
}
