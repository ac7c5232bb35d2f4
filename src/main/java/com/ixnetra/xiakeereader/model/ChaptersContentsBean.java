package com.ixnetra.xiakeereader.model;

/**
 * One chapter's text as the server answers it.
 */
public class ChaptersContentsBean {
    private boolean success;
    private String content;

    public boolean isSuccess() {
        return success;
    }

    public String getContent() {
        return content;
    }
}
