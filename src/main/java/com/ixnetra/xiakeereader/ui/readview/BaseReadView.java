/*
 * Every opening of a chapter goes through openChapter, which reads the text from StorageUtils,
 * paginates it, chooses the page by offset, saves progress to ReadConfig and notifies the
 * PageListener. init, jumpToChapter, setPosition and page turns past a chapter's end all end
 * there. Touch events feed turnPage, and during a drag prepareTurn renders the current and target
 * pages into two reused bitmaps that onDraw hands to the subclass's drawTurn. text, pages, curPage
 * and curChapter are shared by all these paths and are rebuilt by relayout whenever the view size
 * or font size changes.
 */
package com.ixnetra.xiakeereader.ui.readview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.config.manager.ReadConfig;
import com.ixnetra.xiakeereader.config.manager.ReadThemeHelper;
import com.ixnetra.xiakeereader.model.ChapterBean;
import com.ixnetra.xiakeereader.utils.BrightnessUtil;
import com.ixnetra.xiakeereader.utils.StorageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The paginated reader: lays the current chapter's text out into pages that fit the view and
 * the font size, draws the current page with the chapter title, battery, time and page count,
 * and turns pages by touch. Subclasses only draw a turn while it is being dragged.
 * <p>
 * Positions are char offsets into the chapter text, so a position survives a new font size or
 * view size. A page is a list of lines, each line {start, end} into the text.
 */
public abstract class BaseReadView extends View {

    /** Set by {@link #init(int)}; ReadActivity then moves with {@link #jumpToChapter(int)}. */
    public boolean isPrepared = false;

    /** Page background colour, for subclasses drawing the back of a page. */
    protected int bgColor;

    private final String bookId;
    private final List<ChapterBean.ItemsBean> chapters;
    private final PageListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int margin;
    private final int touchSlop;

    /**
     * These are shown in the status row until setBattery or setTime replace them; time is
     * formatted once at construction and does not update by itself.
     */
    private int battery = 100;
    private String time = new SimpleDateFormat("HH:mm").format(new Date());

    /**
     * 1-based; the title comes from chapters.get(curChapter - 1).
     */
    private int curChapter = 1;
    private String text = "";
    /**
     * Empty only until a chapter first opens, because paginate always returns at least one page;
     * openChapter, pageRange and setFontSize use this as the nothing-shown test.
     */
    private List<List<int[]>> pages = new ArrayList<List<int[]>>();
    private int curPage = 0;
    /** A chapter whose opening failed, and where to open it when it is jumped to. */
    private int pendingChapter = 0;
    /**
     * pendingChapter 0 means nothing is pending, since chapters start at 1; a successful opening
     * resets it.
     */
    private int pendingPos = 0;

    /**
     * downX is where the gesture began and touchX/touchY its latest point, so touchX - downX is
     * the drag offset passed to drawTurn.
     */
    private float downX, touchX, touchY;
    private boolean dragging = false;
    private boolean dragForward;
    private boolean hasTarget;
    /**
     * Kept between turns and reallocated only when the page size differs; relayout drops them.
     */
    private Bitmap curBitmap, targetBitmap;

    public BaseReadView(Context context, String bookId, List<ChapterBean.ItemsBean> chapters, PageListener listener) {
        super(context);
        this.bookId = bookId;
        this.chapters = chapters;
        this.listener = listener;
        margin = BrightnessUtil.dpToPx(15);
        // A horizontal move must exceed this platform distance before it counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextSize(ReadConfig.getInstance().getFontSize());
        titlePaint.setTextSize(BrightnessUtil.dpToPx(14));
        statusPaint.setTextSize(BrightnessUtil.dpToPx(12));
        setTextColor(ContextCompat.getColor(context, R.color.chapter_content_day),
                ContextCompat.getColor(context, R.color.chapter_title_day));
        bgColor = ReadThemeHelper.getThemeColor(0);
    }

    /**
     * Draws a turn in progress from the page in cur to the page in target. dx is the drag
     * distance (negative when turning forward), (x, y) the touch point.
     */
    protected abstract void drawTurn(Canvas canvas, Bitmap cur, Bitmap target, float dx, float x, float y, boolean forward);

    /** Opens the saved read progress of the book with the given theme. */
    public void init(int theme) {
        setTheme(theme);
        int[] progress = ReadConfig.getInstance().getReadProgress(bookId);
        // Clamps the saved chapter into 1..chapters.size(): a saved 0 becomes 1, and 12 in a
        // 10-chapter book becomes 10.
        int chapter = Math.max(1, progress[0]);
        if (!chapters.isEmpty() && chapter > chapters.size()) {
            chapter = chapters.size();
        }
        // Set before opening, so even a failed opening leaves the view prepared.
        isPrepared = true;
        // The saved offset belongs to the saved chapter, so after clamping the chapter opens at
        // its start instead.
        openChapter(chapter, chapter == progress[0] ? progress[1] : 0);
    }

    /** Opens a chapter at its first page, or where a failed opening of it asked for. */
    public void jumpToChapter(int chapter) {
        // A chapter that failed earlier reopens at the position asked for then, e.g. at its last
        // page when a backward turn into it failed.
        openChapter(chapter, chapter == pendingChapter ? pendingPos : 0);
    }

    /** Opens pos[0] at the page containing the offset pos[1]. */
    public void setPosition(int[] pos) {
        openChapter(pos[0], pos[1]);
    }

    /** {chapter, startPos, endPos} of the current page. */
    public int[] getReadPos() {
        int[] range = pageRange();
        return new int[]{curChapter, range[0], range[1]};
    }

    /** The first two lines of the current page. */
    public String getHeadLine() {
        if (pages.isEmpty() || pages.get(curPage).isEmpty()) {
            return "";
        }
        List<int[]> lines = pages.get(curPage);
        // The end is the second line's end, so the substring also holds any newline between the
        // lines: lines {0,20} and {21,40} give text[0,40).
        return text.substring(lines.get(0)[0], lines.get(Math.min(1, lines.size() - 1))[1]);
    }

    public void setBattery(int percent) {
        // Clamped to 0..100, e.g. 120 becomes 100, because drawPage scales the battery fill by
        // this value.
        battery = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setTime(String time) {
        this.time = time;
        invalidate();
    }

    public void setTextColor(int contentColor, int titleColor) {
        textPaint.setColor(contentColor);
        statusPaint.setColor(contentColor);
        titlePaint.setColor(titleColor);
        invalidate();
    }

    /** Repaints with the theme's background; ReadConfig keeps it as the chosen theme. */
    public void setTheme(int theme) {
        ReadConfig.getInstance().setTheme(theme);
        bgColor = ReadThemeHelper.getThemeColor(theme);
        invalidate();
    }

    /** Stores the size and lays the chapter out again, keeping the page start in view. */
    public void setFontSize(int px) {
        ReadConfig.getInstance().setFontSize(px);
        textPaint.setTextSize(px);
        relayout();
        // relayout has kept the page holding the old page start; the new range is saved only once
        // a chapter is shown.
        if (!pages.isEmpty()) {
            saveProgress();
        }
    }

    /**
     * Shows chapter at the page containing pos (Integer.MAX_VALUE: the last page). Without text
     * it reports the failure and stays, only taking the chapter number when nothing is shown.
     */
    private boolean openChapter(int chapter, int pos) {
        String chapterText = StorageUtils.readChapter(bookId, chapter);
        if (chapterText == null || chapterText.isEmpty()) {
            // Remembers the request so jumpToChapter can retry it at the same offset.
            pendingChapter = chapter;
            pendingPos = pos;
            // While another chapter is displayed, curChapter stays on it, keeping the title,
            // progress and turns consistent with the shown text.
            if (pages.isEmpty()) {
                curChapter = chapter;
            }
            listener.onLoadChapterFailure(chapter);
            return false;
        }
        pendingChapter = 0;
        curChapter = chapter;
        text = chapterText;
        pages = paginate(text);
        // pageOf finds the page holding pos; Integer.MAX_VALUE is past every line, so it yields
        // the last page.
        curPage = pageOf(pages, pos);
        saveProgress();
        listener.onChapterChanged(chapter);
        invalidate();
        return true;
    }

    /** Turns one page, crossing into the neighbouring chapter at either end. */
    private void turnPage(boolean forward) {
        if (forward) {
            if (curPage < pages.size() - 1) {
                curPage++;
            } else if (curChapter >= chapters.size() || !openChapter(curChapter + 1, 0)) {
                return;
            }
        } else {
            if (curPage > 0) {
                curPage--;
            } else if (curChapter <= 1 || !openChapter(curChapter - 1, Integer.MAX_VALUE)) {
                return;
            }
        }
        // curPage is 0-based; the listener gets 1-based page numbers.
        listener.onPageChanged(curPage + 1, curChapter);
        saveProgress();
        invalidate();
    }

    private void saveProgress() {
        int[] pos = getReadPos();
        ReadConfig.getInstance().saveReadProgress(bookId, pos[0], pos[1], pos[2]);
    }

    private void relayout() {
        if (!text.isEmpty()) {
            // The start offset is taken before paginate replaces pages, so the same text stays at
            // the top of the page.
            int pos = pageRange()[0];
            pages = paginate(text);
            curPage = pageOf(pages, pos);
        }
        // Dropped so that prepareTurn allocates bitmaps of the new size.
        curBitmap = null;
        targetBitmap = null;
        invalidate();
    }

    /** {startPos, endPos} of the current page; {0, 0} when nothing is shown. */
    private int[] pageRange() {
        List<int[]> lines = pages.isEmpty() ? null : pages.get(curPage);
        if (lines == null || lines.isEmpty()) {
            return new int[]{0, 0};
        }
        return new int[]{lines.get(0)[0], lines.get(lines.size() - 1)[1]};
    }

    private static int pageOf(List<List<int[]>> pages, int pos) {
        for (int i = 0; i < pages.size(); i++) {
            List<int[]> lines = pages.get(i);
            // Line ends are exclusive, so a page owns the offsets below its last end. With pages
            // ending at 300, 610 and 900, pos 300 gives page 1, and a pos past 900 falls through
            // to the last page.
            if (!lines.isEmpty() && lines.get(lines.size() - 1)[1] > pos) {
                return i;
            }
        }
        return Math.max(0, pages.size() - 1);
    }

    // ---------------------------------------------------------------- layout

    /** The view's size, or the display's before layout. */
    private int pageWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Before layout getWidth() is 0, so pagination uses the display size; onSizeChanged lays
        // the text out again with the real size.
        return getWidth() > 0 ? getWidth() : dm.widthPixels;
    }

    private int pageHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return getHeight() > 0 ? getHeight() : dm.heightPixels;
    }

    private int contentTop() {
        return margin + (int) (titlePaint.getTextSize() * 1.5f);
    }

    private int lineHeight() {
        // At least 1, so the division in paginate never divides by zero.
        return Math.max(1, (int) (textPaint.getTextSize() * 1.5f));
    }

    /** Breaks the text into lines (a '\n' ends a paragraph, blank ones are skipped), then pages. */
    private List<List<int[]>> paginate(String text) {
        float width = Math.max(1, pageWidth() - 2 * margin);
        // Text height left after the title row, the bottom margin, and room for the status row
        // counted as twice its text size.
        int height = pageHeight() - contentTop() - margin - 2 * (int) statusPaint.getTextSize();
        // The last line needs only the text size, not a full line height. Height 1000 and text
        // size 40 give line height 60 and (1000 + 60 - 40) / 60 = 17 lines, which take 16 × 60 +
        // 40 = 1000.
        int perPage = Math.max(1, (height + lineHeight() - (int) textPaint.getTextSize()) / lineHeight());
        List<List<int[]>> result = new ArrayList<List<int[]>>();
        List<int[]> page = new ArrayList<int[]>();
        int start = 0;
        // The <= runs one last pass for text without a final newline; for text ending in '\n',
        // that pass finds an empty paragraph and the loop ends.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            int paraEnd = end;
            // Trailing whitespace such as '\r' is trimmed, so blank paragraphs produce no lines.
            while (paraEnd > start && Character.isWhitespace(text.charAt(paraEnd - 1))) {
                paraEnd--;
            }
            int pos = start;
            while (pos < paraEnd) {
                // breakText counts the chars that fit in width; the minimum of 1 makes a char
                // wider than the line still move pos forward instead of looping.
                int n = Math.max(1, textPaint.breakText(text, pos, paraEnd, true, width, null));
                page.add(new int[]{pos, pos + n});
                pos += n;
                // Pages fill across paragraph ends, and a full page is closed at once.
                if (page.size() == perPage) {
                    result.add(page);
                    page = new ArrayList<int[]>();
                }
            }
            start = end + 1;
        }
        // A partly filled last page is kept, and text with no lines still gets one empty page, so
        // the result is never empty.
        if (!page.isEmpty() || result.isEmpty()) {
            result.add(page);
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayout();
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a drag with a prepared target uses the bitmaps; otherwise, including after
        // ACTION_UP, the live page is drawn.
        if (dragging && hasTarget && curBitmap != null) {
            drawTurn(canvas, curBitmap, targetBitmap, touchX - downX, touchX, touchY, dragForward);
        } else {
            drawPage(canvas, curChapter, text, pages, curPage);
        }
    }

    /** Draws one page: background, title, lines, then battery, time and page count. */
    private void drawPage(Canvas canvas, int chapter, String text, List<List<int[]>> pages, int page) {
        int w = pageWidth();
        int h = pageHeight();
        canvas.drawColor(bgColor);
        // A chapter number outside the list, or a missing name, gives an empty title.
        String title = chapter >= 1 && chapter <= chapters.size() && chapters.get(chapter - 1).getName() != null
                ? chapters.get(chapter - 1).getName() : "";
        canvas.drawText(title, margin, margin, titlePaint);
        if (!pages.isEmpty()) {
            // The first baseline sits one text size below contentTop, and each line then adds
            // lineHeight.
            float y = contentTop() + textPaint.getTextSize();
            for (int[] line : pages.get(page)) {
                canvas.drawText(text, line[0], line[1], margin, y, textPaint);
                y += lineHeight();
            }
        }
        // Battery: an outline with a nub, filled by the level, then the time beside it.
        float size = statusPaint.getTextSize();
        float base = h - margin;
        float bw = size * 2;
        statusPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(margin, base - size, margin + bw, base, statusPaint);
        statusPaint.setStyle(Paint.Style.FILL);
        // The nub sits on the outline's right edge, one fifth of the text size wide, over the
        // middle 40% of its height.
        canvas.drawRect(margin + bw, base - size * 0.7f, margin + bw + size / 5, base - size * 0.3f, statusPaint);
        // The fill is inset 2px and scaled by the level: text size 36 makes the outline 72 wide,
        // and battery 50 fills (72 - 4) × 0.5 = 34.
        canvas.drawRect(margin + 2, base - size + 2, margin + 2 + (bw - 4) * battery / 100f, base - 2, statusPaint);
        canvas.drawText(time, margin + bw + size, base, statusPaint);
        if (!pages.isEmpty()) {
            String count = (page + 1) + "/" + pages.size();
            canvas.drawText(count, w - margin - statusPaint.measureText(count), base, statusPaint);
        }
    }

    /** Renders the current page and the page a turn leads to into the two bitmaps. */
    private void prepareTurn(boolean forward) {
        dragForward = forward;
        int chapter = curChapter;
        String targetText = text;
        List<List<int[]>> targetPages = pages;
        int target = curPage + (forward ? 1 : -1);
        // The target lies in the neighbouring chapter when the turn leaves this one.
        if (target < 0 || target >= pages.size()) {
            chapter += forward ? 1 : -1;
            // With no chapter beyond either end, or nothing shown yet, hasTarget stays false and
            // onDraw keeps drawing the live page.
            if (chapter < 1 || chapter > chapters.size() || pages.isEmpty()) {
                hasTarget = false;
                return;
            }
            targetText = StorageUtils.readChapter(bookId, chapter);
            // An unreadable neighbour gives no pages, so the target bitmap gets only the
            // background, title and status.
            targetPages = targetText == null || targetText.isEmpty()
                    ? new ArrayList<List<int[]>>() : paginate(targetText);
            target = forward ? 0 : targetPages.size() - 1;
        }
        hasTarget = true;
        int w = pageWidth();
        int h = pageHeight();
        if (curBitmap == null || curBitmap.getWidth() != w || curBitmap.getHeight() != h) {
            curBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            targetBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        drawPage(new Canvas(curBitmap), curChapter, text, pages, curPage);
        // Math.max guards target -1, which a backward turn into an empty neighbour produces.
        drawPage(new Canvas(targetBitmap), chapter, targetText, targetPages, Math.max(0, target));
    }

    // ---------------------------------------------------------------- touch

    /**
     * A tap in the middle third calls onCenterClick; a tap on either side or a drag turns the
     * page (right side or leftward drag: forward), committed on ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = touchX = x;
                touchY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                touchX = x;
                touchY = event.getY();
                // The first move beyond touchSlop starts the drag, and its direction is the side
                // of downX the finger is on.
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                    prepareTurn(x < downX);
                } else if (dragging && x != downX && (x < downX) != dragForward) {
                    prepareTurn(x < downX);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int w = pageWidth();
                boolean drag = dragging;
                dragging = false;
                if (drag) {
                    listener.onFlip();
                    // The final side of downX decides the direction; ending exactly on downX keeps
                    // the direction the drag last had.
                    turnPage(x == downX ? dragForward : x < downX);
                } else if (x >= w / 3f && x <= w * 2 / 3f) {
                    listener.onCenterClick();
                } else {
                    listener.onFlip();
                    // A tap in the left third turns back and one in the right third turns forward,
                    // since x > w/2 splits them.
                    turnPage(x > w / 2f);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the drag without turning.
                dragging = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
