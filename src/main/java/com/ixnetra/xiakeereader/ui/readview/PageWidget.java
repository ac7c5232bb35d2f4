/*
 * drawTurn maps the drag to a target point for the folded corner and hands the top and bottom
 * bitmaps to drawCurl. drawCurl computes the fold from that point, gets the lifted region from
 * cornerSide, and draws three layers in order: the top page, the bottom page inside the lifted
 * region, and the mirrored flap. The veil paint is reused on every draw and recoloured from
 * bgColor each time.
 */
package com.ixnetra.xiakeereader.ui.readview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.ixnetra.xiakeereader.model.ChapterBean;

import java.util.List;

/**
 * Page turns as a curl: the right-hand corner nearest the touch is folded over to the touch
 * point. The fold line is the perpendicular bisector of corner and touch point; beyond it the
 * page below shows, and the folded flap shows the back of the page (its text mirrored under a
 * veil of the background colour). Turning back lays the previous page down the same way.
 */
public class PageWidget extends BaseReadView {

    private final Paint veil = new Paint();
    private final Paint foldLine = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageWidget(Context context, String bookId, List<ChapterBean.ItemsBean> chapters, PageListener listener) {
        super(context, bookId, chapters, listener);
        foldLine.setColor(0x44000000);
        foldLine.setStrokeWidth(3);
    }

    @Override
    protected void drawTurn(Canvas canvas, Bitmap cur, Bitmap target, float dx, float x, float y, boolean forward) {
        int w = cur.getWidth();
        // Going forward, the corner follows the touch with x capped at w. Going back, tx = 2·dx −
        // w: with w 1080, dx 0 puts the corner at −1080 and the fold at the left edge, and dx 540
        // gives 0, the fold at mid-page, so the corner moves twice as fast as the finger.
        if (forward) {
            drawCurl(canvas, cur, target, Math.min(x, w), y);
        } else {
            // The previous page lies fully turned (corner at -w) and comes down as the drag grows.
            drawCurl(canvas, target, cur, Math.min(w, 2 * dx - w), y);
        }
    }

    /** Draws top with its corner folded to (tx, ty), bottom showing beyond the fold. */
    private void drawCurl(Canvas canvas, Bitmap top, Bitmap bottom, float tx, float ty) {
        int w = top.getWidth();
        int h = top.getHeight();
        float cx = w;
        // The bottom corner folds when the touch is in the lower half, the top corner otherwise.
        float cy = ty > h / 2f ? h : 0;
        float len = (float) Math.hypot(cx - tx, cy - ty);
        canvas.drawBitmap(top, 0, 0, null);
        // A touch on the corner itself folds nothing; the check also keeps the division by len
        // below away from zero.
        if (len < 1) {
            return;
        }
        // Unit normal of the fold line, pointing to the corner, and the fold's midpoint.
        float nx = (cx - tx) / len;
        float ny = (cy - ty) / len;
        float mx = (cx + tx) / 2;
        float my = (cy + ty) / 2;
        // Every point p with (p − m)·n ≥ 0 lies on the corner's side of the fold and is lifted off
        // the page.
        Path lifted = cornerSide(w, h, nx, ny, mx, my);

        canvas.save();
        canvas.clipPath(lifted);
        canvas.drawBitmap(bottom, 0, 0, null);
        canvas.restore();

        // The flap: the lifted part reflected across the fold line.
        float d = 2 * (mx * nx + my * ny);
        Matrix reflect = new Matrix();
        reflect.setValues(new float[]{1 - 2 * nx * nx, -2 * nx * ny, d * nx,
                -2 * nx * ny, 1 - 2 * ny * ny, d * ny, 0, 0, 1});
        canvas.save();
        // Clipping to the page before concat keeps the flap from being drawn outside the page.
        canvas.clipRect(0, 0, w, h);
        canvas.concat(reflect);
        // Clipping with lifted after concat selects the mirror image of the lifted region, so top
        // is drawn mirrored exactly where the flap lands.
        canvas.clipPath(lifted);
        canvas.drawBitmap(top, 0, 0, null);
        // Keeps bgColor's RGB and replaces its alpha with 0xcc, so the mirrored text shows faintly
        // through.
        veil.setColor((bgColor & 0x00ffffff) | 0xcc000000);
        canvas.drawRect(0, 0, w, h, veil);
        canvas.restore();

        // The fold itself, a line across the page.
        canvas.drawLine(mx - ny * 2 * (w + h), my + nx * 2 * (w + h), mx + ny * 2 * (w + h), my - nx * 2 * (w + h), foldLine);
    }

    /** The part of the page rectangle on the corner's side of the fold line (one-edge polygon clip). */
    private static Path cornerSide(int w, int h, float nx, float ny, float mx, float my) {
        float[][] rect = {{0, 0}, {w, 0}, {w, h}, {0, h}};
        Path path = new Path();
        boolean first = true;
        for (int i = 0; i < 4; i++) {
            float[] a = rect[i];
            float[] b = rect[(i + 1) % 4];
            // da and db are the signed distances of the edge's ends from the fold, positive on the
            // corner's side.
            float da = (a[0] - mx) * nx + (a[1] - my) * ny;
            float db = (b[0] - mx) * nx + (b[1] - my) * ny;
            if (da >= 0) {
                first = addPoint(path, first, a[0], a[1]);
            }
            if ((da >= 0) != (db >= 0)) {
                // t is where the distance crosses zero along a→b. On a 1080×1920 page folded at x
                // = 540, edge (0,0)→(1080,0) gives t 0.5 and the point (540,0), and the path
                // becomes the right half.
                float t = da / (da - db);
                first = addPoint(path, first, a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1]));
            }
        }
        path.close();
        return path;
    }

    private static boolean addPoint(Path path, boolean first, float x, float y) {
        if (first) {
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
        // Returning false makes every point after the first moveTo a lineTo.
        return false;
    }
}
