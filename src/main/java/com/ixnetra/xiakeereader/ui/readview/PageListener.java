package com.ixnetra.xiakeereader.ui.readview;

/**
 * Callbacks from the read view to its activity. Chapter numbers are 1-based.
 */
public interface PageListener {

    /** A tap in the middle third of the page. */
    void onCenterClick();

    /** A chapter was opened and is now shown. */
    void onChapterChanged(int chapterNo);

    /** A page turn happened; page is the 1-based page number within chapterNo. */
    void onPageChanged(int page, int chapterNo);

    /** A tap or drag outside the middle asked for a page turn. */
    void onFlip();

    /** The text of chapterNo is not stored; the view stays where it was until the chapter is jumped to. */
    void onLoadChapterFailure(int chapterNo);
}
