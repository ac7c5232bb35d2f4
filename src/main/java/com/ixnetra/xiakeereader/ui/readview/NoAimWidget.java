/*
 * Implements drawTurn by drawing only the current page's bitmap and ignoring the target, offset
 * and touch point, so the screen looks unchanged during a drag. BaseReadView draws the new page
 * itself once ACTION_UP has turned it.
 */
package com.ixnetra.xiakeereader.ui.readview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.ixnetra.xiakeereader.model.ChapterBean;

import java.util.List;

/**
 * Page turns without animation: the current page stays until the turn is committed, then the
 * new page is shown.
 */
public class NoAimWidget extends BaseReadView {

    public NoAimWidget(Context context, String bookId, List<ChapterBean.ItemsBean> chapters, PageListener listener) {
        super(context, bookId, chapters, listener);
    }

    @Override
    protected void drawTurn(Canvas canvas, Bitmap cur, Bitmap target, float dx, float x, float y, boolean forward) {
        canvas.drawBitmap(cur, 0, 0, null);
    }
}
