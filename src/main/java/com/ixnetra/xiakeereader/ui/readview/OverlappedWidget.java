/*
 * drawTurn uses the turn's direction to pick which bitmap lies still and which slides, offsets the
 * sliding one by the drag distance, and draws a gradient strip at its right edge. The shadow
 * drawable and its width are fixed at construction.
 */
package com.ixnetra.xiakeereader.ui.readview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

import com.ixnetra.xiakeereader.model.ChapterBean;
import com.ixnetra.xiakeereader.utils.BrightnessUtil;

import java.util.List;

/**
 * Page turns as a page sliding over another: turning forward the current page slides left off
 * the next one; turning back the previous page slides in from the left over the current one.
 * A shadow runs along the sliding page's right edge.
 */
public class OverlappedWidget extends BaseReadView {

    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{0x66000000, 0x00000000});
    private final int shadowWidth = BrightnessUtil.dpToPx(20);

    public OverlappedWidget(Context context, String bookId, List<ChapterBean.ItemsBean> chapters, PageListener listener) {
        super(context, bookId, chapters, listener);
    }

    @Override
    protected void drawTurn(Canvas canvas, Bitmap cur, Bitmap target, float dx, float x, float y, boolean forward) {
        int w = cur.getWidth();
        Bitmap under = forward ? target : cur;
        Bitmap over = forward ? cur : target;
        // The sliding page's left edge: 0 to -w going forward, -w to 0 going back.
        float left = forward ? Math.min(0, dx) : Math.min(0, dx - w);
        canvas.drawBitmap(under, 0, 0, null);
        canvas.drawBitmap(over, left, 0, null);
        // With w 1080, forward dx -300 gives left -300 and the shadow starting at 780; backward dx
        // 300 gives left -780 and the shadow starting at 300, under the finger. Math.min(0, …)
        // stops the sliding page at its resting place if the drag overshoots.
        int edge = (int) (left + w);
        shadow.setBounds(edge, 0, edge + shadowWidth, cur.getHeight());
        shadow.draw(canvas);
    }
}
