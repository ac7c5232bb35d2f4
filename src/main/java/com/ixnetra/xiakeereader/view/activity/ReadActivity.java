/*
 * Shows a book one chapter at a time in a full-screen page view, with menus for chapter
 * navigation, bookmarks, themes, font size, brightness and whole-book download. initView reads the
 * book from the intent and builds the chapter drawer, the settings panel and the page widget. It
 * then either shows a single entry for a local text file or fetches the chapter list through
 * ChapterLoader. Chapter text comes from SearchHistoryCache or from a network request, and on
 * success it reaches onChapterLoaded, the one place that moves the view. The shared state is
 * chapterIndex (1-based) and the chapterLoading gate, which buttons, drawer, seekbars and
 * ReadPageListener callbacks all update. EventBus and the time/battery receiver are registered
 * during setup and released in onDestroy.
 */
package com.ixnetra.xiakeereader.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.adapter.BookMarkAdapter;
import com.ixnetra.xiakeereader.adapter.ChapterAdapter;
import com.ixnetra.xiakeereader.adapter.ReadThemeAdapter;
import com.ixnetra.xiakeereader.config.PrefsHelper;
import com.ixnetra.xiakeereader.config.SettingsStore;
import com.ixnetra.xiakeereader.config.manager.BookcaseManager;
import com.ixnetra.xiakeereader.config.manager.CacheSession;
import com.ixnetra.xiakeereader.config.manager.ReadConfig;
import com.ixnetra.xiakeereader.config.manager.ReadThemeHelper;
import com.ixnetra.xiakeereader.config.manager.SearchHistoryCache;
import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.model.ChapterBean;
import com.ixnetra.xiakeereader.model.ChaptersContentsBean;
import com.ixnetra.xiakeereader.model.support.BookMark;
import com.ixnetra.xiakeereader.model.support.ReadTheme;
import com.ixnetra.xiakeereader.network.ChapterLoader;
import com.ixnetra.xiakeereader.service.Bean.DownloadMessage;
import com.ixnetra.xiakeereader.service.Bean.DownloadProgress;
import com.ixnetra.xiakeereader.service.Bean.DownloadQueue;
import com.ixnetra.xiakeereader.service.DownloadBookService;
import com.ixnetra.xiakeereader.ui.CustomGridView;
import com.ixnetra.xiakeereader.ui.SegmentView;
import com.ixnetra.xiakeereader.ui.readview.BaseReadView;
import com.ixnetra.xiakeereader.ui.readview.NoAimWidget;
import com.ixnetra.xiakeereader.ui.readview.OverlappedWidget;
import com.ixnetra.xiakeereader.ui.readview.PageListener;
import com.ixnetra.xiakeereader.ui.readview.PageWidget;
import com.ixnetra.xiakeereader.utils.AppInfoUtils;
import com.ixnetra.xiakeereader.utils.BrightnessUtil;
import com.ixnetra.xiakeereader.utils.ChannelHelper;
import com.ixnetra.xiakeereader.utils.DateFormatUtil;
import com.ixnetra.xiakeereader.utils.NetworkUtils;
import com.ixnetra.xiakeereader.utils.StorageUtils;
import com.ixnetra.xiakeereader.utils.ToastUtil;
import com.ixnetra.xiakeereader.sign.UrlBuilder;
import com.ixnetra.xiakeereader.view.base.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;

public class ReadActivity extends BaseActivity {

    /**
     * Pushes battery level and clock text into readView; its filter is filled in initData2, it is
     * registered in initPageWidget and unregistered in onDestroy.
     */
    private TimeBatteryReceiver timeBatteryReceiver = new TimeBatteryReceiver();
    private IntentFilter receiverFilter = new IntentFilter();
    /**
     * 24-hour clock text written to the read view on each time tick.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private BookcaseBean.BookVosBean book;
    /**
     * This same list instance is handed to ChapterAdapter and to the page widget, so
     * setChapterList refills it in place instead of replacing it; element i holds chapter number i
     * + 1.
     */
    private List<ChapterBean.ItemsBean> chapters = new ArrayList<ChapterBean.ItemsBean>();
    private String bookId = "";
    private String bookSourceId = "";
    /**
     * Chooses which of the two URL forms loadChapterContent builds.
     */
    private String host = "";

    /**
     * Stays -1 until initReadSettings reads the saved theme.
     */
    private int themeIndex = -1;
    /**
     * 1-based chapter number; it starts at 1 unless the "chapter" extra sets it in initData2.
     */
    private int chapterIndex = 1;
    /**
     * Gate for onChapterLoaded. Every navigation path (previous, next, drawer, seekbar, load
     * failure) clears it before loading, and page-flip prefetches never clear it. Only the chapter
     * asked for (chapterIndex) then moves the view, so prefetched chapters are cached without
     * making the view jump.
     */
    private boolean chapterLoading = false;

    private List<ReadTheme> themes;
    /**
     * True for a local text file: then no chapter list or chapter text is fetched from the
     * network, and initView makes a single chapter entry.
     */
    private boolean fromSd = false;
    private List<BookMark> bookmarks = new ArrayList<BookMark>();
    /**
     * Which drawer tab is showing; refreshBookmarks changes view visibility only while this is
     * true.
     */
    private boolean showingBookmarks = false;
    /**
     * System auto-brightness state when the page opened, restored by onDestroy.
     */
    private boolean autoLightOnStart = false;
    private AlertDialog.Builder feedbackDialogBuilder = null;

    // 监听系统亮度变化
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // In auto mode the slider is disabled, so it mirrors system brightness only in manual
            // mode.
            if (!BrightnessUtil.isAutoBrightness(ReadActivity.this)) {
                seekbarLightness.setProgress(BrightnessUtil.getBrightnessPercent());
            }
        }
    };

    @Override
    protected int getLayoutId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        statusBarColor = ContextCompat.getColor(this, R.color.reader_menu_bg_color); // 设置阅读页状态栏颜色
        return R.layout.activity_drawer;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // initData2 must run first: it sets bookId, chapterIndex, fromSd and host, which the
        // drawer, settings panel and page widget all read.
        initData2();
        enterFullscreen();
        decorView = getWindow().getDecorView();
        topInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_push_down_in);
        topOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_push_up_out);
        bottomInAnim = AnimationUtils.loadAnimation(context, R.anim.pop_up_in);
        bottomOutAnim = AnimationUtils.loadAnimation(context, R.anim.pop_down_out);

        // Order matters: the drawer creates chapterAdapter, initReadSettings sets themeIndex and
        // themeAdapter, and initPageWidget creates readView, which onChapterLoaded and applyTheme
        // need.
        initChapterDrawer();
        initReadSettings();
        initPageWidget();

        if (fromSd) {
            // With chapterLoading false and chapterNo equal to chapterIndex, the null-content call
            // stores nothing but initialises the view; the seekbar max becomes 0 for the single
            // entry, and the download button is hidden.
            ChapterBean.ItemsBean itemsBean = new ChapterBean.ItemsBean();
            itemsBean.setName(book.getName());
            chapters.add(itemsBean);
            onChapterLoaded(null, chapterIndex);
            chapterSeekbar.setMax(chapters.size() - 1);
            hideViews(read_cache_iv);
        } else {
            loadChapterList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A .txt opened from a file manager may start the app here, with no splash before it.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            SettingsStore.getInstance().setValue(2);
        }
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.back_iv)
    public void back() {
        finish();
    }

    @OnClick(R.id.before_iv)
    public void before_iv() {
        Logger.d(chapterIndex + ">>>before ");
        // The first chapter is the lower bound, and chapters.size() is the upper bound in next_iv;
        // with no chapter list there is no next chapter.
        if (chapterIndex == 1) {
            ToastUtil.showToast("已经在第一章");
        } else {
            // The gate is cleared after the index changes so that the result for the new chapter
            // is allowed to move the view.
            chapterIndex--;
            chapterLoading = false;
            Logger.d(chapterIndex + ">>>before ");
            loadCurrentChapter();
        }
    }

    @OnClick(R.id.next_iv)
    public void next_iv() {
        Logger.d(chapterIndex + ">>>next ");
        // The list length is the last chapter number, e.g. with 120 chapters, pressing next at
        // chapter 120 only shows the toast.
        if (chapterIndex >= chapters.size()) {
            ToastUtil.showToast("已经在最后一章");
        } else {
            chapterIndex++;
            chapterLoading = false;
            Logger.d(chapterIndex + ">>>next ");
            loadCurrentChapter();
        }
    }

    public void loadCurrentChapter() {
        // A cached chapter goes straight to onChapterLoaded with null content, so nothing is saved
        // again; otherwise the id comes from the 0-based list at chapterIndex - 1, which needs the
        // list to hold at least chapterIndex entries.
        if (SearchHistoryCache.getInstance().getChapter(bookId, chapterIndex) != null) {
            onChapterLoaded(null, chapterIndex);
        } else {
            loadChapterContent(chapters.get(chapterIndex - 1).getId(), chapterIndex);
        }
    }

    private PopupWindow moreMenuPopup;
    private PopupWindow markMenuPopup;
    private TextView bookmarkMenuItem;
    private int selectedMarkPosition;

    @OnClick(R.id.read_more_iv)
    public void showReadMorePop() {
        // readPos holds chapter, start and end offsets; this mark is built only to pick the menu
        // label, not to be saved.
        int[] readPos = readView.getReadPos();
        final BookMark mark = new BookMark();
        mark.chapter = readPos[0];
        mark.startPos = readPos[1];
        mark.endPos = readPos[2];
        // The range check keeps the title lookup inside the list, e.g. a local file has one entry,
        // so any other chapter number leaves the title unset.
        if (mark.chapter >= 1 && mark.chapter <= chapters.size()) {
            mark.title = chapters.get(mark.chapter - 1).getName();
        }
        mark.desc = readView.getHeadLine().trim();
        mark.time = DateFormatUtil.getCurrentTime();
        // The popup is built once and reused; bookmarkMenuItem is assigned here, and
        // toggleBookmark writes to it, reached only through this popup's add_tip_tv.
        if (moreMenuPopup == null) {
            View view = View.inflate(this, R.layout.read_menu_view, null);
            view.findViewById(R.id.change_source_tv).setOnClickListener(this);
            view.findViewById(R.id.book_detail_tv).setOnClickListener(this);
            bookmarkMenuItem = (TextView) view.findViewById(R.id.add_tip_tv);
            bookmarkMenuItem.setOnClickListener(this);
            moreMenuPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moreMenuPopup.setOutsideTouchable(true);
            moreMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            moreMenuPopup.setOutsideTouchable(true);
        }
        // The label reflects whether the current reading position already has a bookmark.
        if (ReadConfig.getInstance().hasBookMark(bookId, mark)) {
            bookmarkMenuItem.setText("删除书签");
        } else {
            bookmarkMenuItem.setText("添加书签");
        }
        // Offsets are pixels: 200 to the left of and 20 below the anchor's bottom-left corner.
        moreMenuPopup.showAsDropDown(read_more_iv, -200, 20);
    }

    /**
     * Rebuilds the mark from the current position, then removes or adds it depending on
     * hasBookMark, flips the label to match and reloads the drawer list.
     */
    public void toggleBookmark() {
        int[] readPos = readView.getReadPos();
        final BookMark mark = new BookMark();
        mark.chapter = readPos[0];
        mark.startPos = readPos[1];
        mark.endPos = readPos[2];
        if (mark.chapter >= 1 && mark.chapter <= chapters.size()) {
            mark.title = chapters.get(mark.chapter - 1).getName();
        }
        mark.desc = readView.getHeadLine().trim();
        mark.time = DateFormatUtil.getCurrentTime();
        if (ReadConfig.getInstance().hasBookMark(bookId, mark)) {
            ReadConfig.getInstance().removeBookMark(bookId, mark);
            ToastUtil.showToast("删除书签成功");
            bookmarkMenuItem.setText("添加书签");
        } else {
            ReadConfig.getInstance().addBookMark(bookId, mark);
            ToastUtil.showToast("添加书签成功");
            bookmarkMenuItem.setText("删除书签");
        }
        refreshBookmarks();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_tip_tv:
                toggleBookmark();
                break;
            case R.id.book_detail_tv:
                Intent intent = new Intent();
                intent.setClass(ReadActivity.this, BookDetailsActivity.class);
                intent.putExtra("bookDetail", book);
                startActivity(intent);
                break;
            // Steps of one seekbar unit; setFontSize drops values outside 0..10, e.g. plus at 10
            // asks for 11 and nothing changes.
            case R.id.tvFontsizeMinus:
                setFontSize(seekbarFontSize.getProgress() - 1);
                break;
            case R.id.tvFontsizePlus:
                setFontSize(seekbarFontSize.getProgress() + 1);

                break;
        }
    }

    class TimeBatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while no read view exists.
            if (readView == null)
                return;
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // The battery broadcast is sticky, so registering delivers the current level at
                // once; a missing "level" extra shows 0.
                int level = intent.getIntExtra("level", 0);
                readView.setBattery(level);
            } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                readView.setTime(timeFormat.format(new Date()));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws when the receiver was never registered, e.g. if setup
            // stopped before initPageWidget; that case is only logged.
            unregisterReceiver(timeBatteryReceiver);
        } catch (Exception e) {
            Logger.e("Receiver not registered");
        }
        // Writes the book bean, including any cache state set by downloadBook, back to the
        // bookcase.
        BookcaseManager.getInstance().updateBook(book);
        // Releases the cache session, then starts a new one for later screens.
        CacheSession.release();
        CacheSession.getInstance();
        EventBus.getDefault().unregister(this);

        // Below API 23 canWrite does not exist, and writing settings is granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(ReadActivity.this)) {
            if (autoLightOnStart) {
                //如果app开始阅读启动前调节为系统亮度 退出时设置为系统亮度
                BrightnessUtil.startAutoBrightness(ReadActivity.this);
            } else {
                BrightnessUtil.stopAutoBrightness(ReadActivity.this);
            }
        }
    }

    /**
     * The book comes from the "bookVosBean" extra, or for a .txt opened with ACTION_VIEW from the
     * file itself.
     */
    private void initData2() {
        // Null when the intent has no "bookVosBean" extra; the ACTION_VIEW branch below then
        // replaces it.
        book = (BookcaseBean.BookVosBean) getIntent().getSerializableExtra("bookVosBean");

        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            String filePath = getIntent().getDataString().replace("file://", "");
            filePath = Uri.decode(filePath);
            String bookName = "";
            // The extension is cut only when the last dot comes after the last slash:
            // "/x/story.txt" gives "story", while "/a.b/story" keeps "story" whole.
            if (filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
                bookName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
            } else {
                bookName = filePath.substring(filePath.lastIndexOf("/") + 1);
            }
            BookcaseManager.getInstance().registerLocalBook(bookName);
            File txtFile = new File(filePath);
            File bookFile = StorageUtils.getBookFile(bookName);
            // Copies the file into the app's book storage unless it already lies inside the app's
            // data directory.
            if (!isInsideAppData(txtFile)) {
                StorageUtils.copyFile(txtFile, bookFile);
            }
            // A local bean replaces any extra; its id and name are both the file name without
            // extension.
            book = new BookcaseBean.BookVosBean();
            book.isFromSD = true;
            book.setBook_id(bookName);
            book.setName(bookName);
            fromSd = true;
        }
        bookId = book.getBook_id();
        bookSourceId = book.getBook_source_id();
        host = book.getHost();
        // An explicit "isFromSD" extra wins; otherwise the bean's flag is used, which the
        // ACTION_VIEW branch set to true.
        fromSd = getIntent().getBooleanExtra("isFromSD", book.isFromSD);
        // CategoryActivity's "chapter" (a 0-based row) opens that chapter instead of the saved one.
        if (getIntent().hasExtra("chapter")) {
            // The extra is a 0-based row, e.g. row 4 opens chapter 5, and progress is saved at
            // offset 0 of that chapter.
            chapterIndex = getIntent().getIntExtra("chapter", 0) + 1;
            ReadConfig.getInstance().saveReadProgress(bookId, chapterIndex, 0, 0);
        }

        // Enables downloadMessage and showDownProgress; onDestroy unregisters.
        EventBus.getDefault().register(this);
        receiverFilter.addAction(Intent.ACTION_BATTERY_CHANGED);//该广播用于监听电池电量状态
        receiverFilter.addAction(Intent.ACTION_TIME_TICK);//该广播用于监听时间的变化（一分钟为一个单位）



        BookcaseManager.getInstance().markOpened(bookId);
        // Starts the cache session 500 ms later on RxJava's timer scheduler rather than during
        // setup.
        Observable.timer(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                CacheSession.getInstance();
            }
        });
    }

    /**
     * Canonical paths resolve symlinks and ".." parts; the separator check keeps a sibling such as
     * "<dataDir>2/f" from matching, and an IOException counts as inside, so no copy is made.
     */
    private boolean isInsideAppData(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    private void initPageWidget() {
        // The saved flip style picks the widget: 0 curl, 1 overlapped (the default) and 2 no
        // animation; each gets the shared chapter list and a ReadPageListener.
        switch (PrefsHelper.getInstance().getInt("flipStyle", 1)) {
            case 0:
                readView = new PageWidget(this, bookId, chapters, new ReadPageListener());
                break;
            case 1:
                readView = new OverlappedWidget(this, bookId, chapters, new ReadPageListener());
                break;
            case 2:
                readView = new NoAimWidget(this, bookId, chapters, new ReadPageListener());
                break;
        }
        // Registered only after readView exists, so the immediate sticky battery broadcast reaches
        // a view.
        registerReceiver(timeBatteryReceiver, receiverFilter);
        // Only text colours and the day/night button are set here; the theme is applied later when
        // onChapterLoaded calls init(themeIndex).
        if (PrefsHelper.getInstance().getBoolean("isNight", false)) {
            readView.setTextColor(
                    ContextCompat.getColor(this, R.color.chapter_content_night),
                    ContextCompat.getColor(this, R.color.chapter_title_night));
            nightTv.setText(R.string.book_read_mode_day_manual_setting);
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.day);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nightTv.setCompoundDrawables(null, drawable, null, null);
        }
        // Clears the container so only the newly created widget is shown.
        flReadWidget.removeAllViews();
        flReadWidget.addView(readView);
    }

    private BookMarkAdapter bookmarkAdapter;

    private void initChapterDrawer() {
        // The adapter shares chapters and highlights chapterIndex.
        chapterAdapter = new ChapterAdapter(this, chapters, chapterIndex);
        drawerCategroyLv.setAdapter(chapterAdapter);
        drawerCategroyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are 0-based, so row 0 opens chapter 1; the gate is cleared so the loaded
                // chapter moves the view, and the menus close.
                chapterIndex = position + 1;
                chapterAdapter.setSelectedPosition(chapterIndex);
                chapterLoading = false;
                loadCurrentChapter();
                hideReadBar();
            }
        });

        segmentview.setOnSegmentViewClickListener(new SegmentView.OnSegmentViewClickListener() {
            @Override
            public void onSegmentViewClick(View view, int clickPosition) {
                // Position 0 is the chapter tab and 1 the bookmark tab; refreshBookmarks decides
                // which bookmark views to show.
                if (clickPosition == 0) {
                    showingBookmarks = false;
                    showViews(drawerCategroyLv);
                    hideViews(drawerTipLv, no_tip_iv);
                } else if (clickPosition == 1) {
                    showingBookmarks = true;
                    refreshBookmarks();
                    hideViews(drawerCategroyLv);
                }
            }
        });
    }

    /**
     * Builds the adapter and its click and long-click listeners on the first call, then reloads
     * the book's bookmarks from ReadConfig in reverse stored order and updates the empty-state
     * image.
     */
    private void refreshBookmarks() {
        if (bookmarkAdapter == null) {
            bookmarkAdapter = new BookMarkAdapter(this, bookmarks);
            drawerTipLv.setAdapter(bookmarkAdapter);
            drawerTipLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the bookmarks field at click time, so it sees the list from the latest
                    // refresh.
                    BookMark bookMark = bookmarks.get(position);
                    if (bookMark != null) {
                        readView.setPosition(new int[]{bookMark.chapter, bookMark.startPos, bookMark.endPos});
                        hideReadBar();
                    } else {
                        ToastUtil.showToast("书签无效");
                    }
                }
            });

            drawerTipLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Kept in a field because the popup and its listeners are built once and serve
                    // every long press.
                    selectedMarkPosition = position;
                    if (markMenuPopup == null) {
                        View menuView = View.inflate(ReadActivity.this, R.layout.mark_pop_view, null);
                        menuView.findViewById(R.id.delete_tip_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes the bookmark that was long-pressed, then reloads the
                                // list.
                                ReadConfig.getInstance().removeBookMark(bookId, bookmarks.get(selectedMarkPosition));
                                refreshBookmarks();
                                markMenuPopup.dismiss();
                            }
                        });
                        menuView.findViewById(R.id.clear_tip_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReadConfig.getInstance().clearBookMarks(bookId);
                                refreshBookmarks();
                                markMenuPopup.dismiss();
                            }
                        });
                        markMenuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        markMenuPopup.setOutsideTouchable(true);
                        markMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        markMenuPopup.setOutsideTouchable(true);
                    }
                    markMenuPopup.showAtLocation(mRlBookReadRoot, Gravity.CENTER, 0, 0);
                    // Consumed, so the press does not also jump to the bookmark.
                    return true;
                }
            });
        }
        // Clearing the old list matters because the adapter still holds it: when the new list is
        // empty, setData is not called, and the adapter then shows nothing instead of stale marks.
        if (bookmarks != null) {
            bookmarks.clear();
        }
        bookmarks = ReadConfig.getInstance().getBookMarks(bookId);
        if (bookmarks != null && bookmarks.size() > 0) {
            Logger.d(bookmarks.size());
            // Reverses the returned list in place before it is handed to the adapter.
            Collections.reverse(bookmarks);
            bookmarkAdapter.setData(bookmarks);
        }
        bookmarkAdapter.notifyDataSetChanged();
        if (showingBookmarks) {
            if (bookmarks.size() == 0) {
                showViews(no_tip_iv);
            } else {
                hideViews(no_tip_iv);
                showViews(drawerTipLv);
            }
        }
    }

    /**
     * Created in initPageWidget as one of three widget types and placed in flReadWidget.
     */
    private BaseReadView readView;
    @BindView(R.id.flReadWidget)
    FrameLayout flReadWidget;
    @BindView(R.id.back_iv)
    ImageView back_iv;
    @BindView(R.id.rlReadAaSet)
    LinearLayout rlReadAaSet;
    private ReadThemeAdapter themeAdapter;
    @BindView(R.id.sort_tv)
    AppCompatTextView sortTv;
    @BindView(R.id.drawer_name_tv)
    AppCompatTextView drawerNameTv;
    @BindView(R.id.chapter_tv)
    AppCompatTextView chapterTv;
    @BindView(R.id.drawer_categroy_lv)
    ListView drawerCategroyLv;
    @BindView(R.id.drawer_tip_lv)
    ListView drawerTipLv;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.catalog_tv)
    TextView catalogTv;
    @BindView(R.id.read_cache_iv)
    ImageView read_cache_iv;
    @BindView(R.id.read_more_iv)
    ImageView read_more_iv;
    @BindView(R.id.set_tv)
    TextView setTv;
    @BindView(R.id.theme_tv)
    TextView nightTv;
    @BindView(R.id.autolight_tv)
    Button autolightBtn;
    @BindView(R.id.chapter_seekbar)
    SeekBar chapterSeekbar;
    @BindView(R.id.no_tip_iv)
    ImageView no_tip_iv;
    @BindView(R.id.segmentview)
    SegmentView segmentview;
    @BindView(R.id.feedback_tv)
    TextView feedbackTv;
    @BindView(R.id.llBookReadTop)
    RelativeLayout mLlBookReadTop;
    @BindView(R.id.llBookReadBottom)
    LinearLayout mLlBookReadBottom;
    @BindView(R.id.rlBookReadRoot)
    RelativeLayout mRlBookReadRoot;
    @BindView(R.id.chapter_info_tv)
    TextView chapter_info_tv;
    @BindView(R.id.before_iv)
    ImageView beforeIv;
    @BindView(R.id.next_iv)
    ImageView nextIv;

    @BindView(R.id.gvTheme)
    CustomGridView gvTheme;
    @BindView(R.id.seekbarFontSize)
    SeekBar seekbarFontSize;
    @BindView(R.id.seekbarLightness)
    SeekBar seekbarLightness;
    @BindView(R.id.tvFontsizeMinus)
    TextView tvFontsizeMinus;
    @BindView(R.id.tvFontsizePlus)
    TextView tvFontsizePlus;
    @BindView(R.id.tvDownloadProgress)
    TextView mTvDownloadProgress;

    private ChapterAdapter chapterAdapter;

    private View decorView;

    private Animation topInAnim;
    private Animation topOutAnim;

    private Animation bottomInAnim;
    private Animation bottomOutAnim;
    private AlertDialog feedbackDialog;


    //隐藏`显示阅读设置菜单栏
    @OnClick(R.id.set_tv)
    public void set_tv() {

        // The settings panel toggles only while the bottom bar is visible.
        if (isViewVisible(mLlBookReadBottom)) {
            if (isViewVisible(rlReadAaSet)) {
                hideViews(rlReadAaSet);
            } else {
                showViews(rlReadAaSet);
            }
        }
    }

    /**
     * 显示阅读页顶部和底部菜单
     */
    private synchronized void showReadBars() {
        // Animations play only when the bars are hidden, so a repeat call does not replay them.
        if (!mLlBookReadBottom.isShown()) {
            mLlBookReadTop.startAnimation(topInAnim);
            mLlBookReadBottom.startAnimation(bottomInAnim);
        }
        exitFullscreen();
        showViews(mLlBookReadBottom, mLlBookReadTop);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); // 显示状态栏
    }


    @OnClick(R.id.theme_tv)
    public void theme_tv() {
        // Flips the saved night flag; -1 keeps the saved theme index.
        applyTheme(!PrefsHelper.getInstance().getBoolean("isNight", false), -1);
    }

    //================================  阅读系统设置      ===========================================

    /**
     * 初始化阅读设置面板
     */
    private void initReadSettings() {
        themeIndex = ReadConfig.getInstance().getTheme();
        ReadThemeHelper.setBackground(themeIndex, mRlBookReadRoot);
        // 初始化滑动轴(拖动更改字体大小)
        seekbarFontSize.setMax(10);
        int progress;
        // Inverse of setFontSize: progress = (dp - 12) / 1.7, rounded, as the stored size was rounded
        // to whole px. Example: step 6 (22.2 dp) is stored as 22 px at 1x, which gives 5.88, so
        // progress 6. Sizes below 12 dp give a negative value, which SeekBar clamps to 0.
        progress = Math.round((BrightnessUtil.pxToDp(ReadConfig.getInstance().getFontSize()) - 12) / 1.7F);

        seekbarFontSize.setProgress(progress);
        seekbarFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for the plus/minus buttons, since setFontSize sets the progress
                // first; setting the same value again does not fire the listener, so the two do
                // not loop. The initial setProgress above runs before this listener is attached.
                setFontSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 初始化滑动轴(拖动更改亮度)
        seekbarLightness.setMax(100);
        // 监听seekbar
        seekbarLightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs for programmatic changes, such as the brightness observer or
                // enableManualBrightness setting the slider.
                BrightnessUtil.setBrightness(progress, ReadActivity.this);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //获取系统亮度显示
        seekbarLightness.setProgress(BrightnessUtil.getBrightnessPercent());

        autoLightOnStart = BrightnessUtil.isAutoBrightness(this);//记录自动模式

        // The button reflects the app's saved choice, while autoLightOnStart holds the system
        // state.
        autolightBtn.setSelected(ReadConfig.getInstance().isAutoBrightness());
        autolightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autolightBtn.isSelected()) { // 自动调节亮度已选中时切换为手动
                    autolightBtn.setSelected(false);
                    enableManualBrightness();
                    BrightnessUtil.setSystemBrightness(BrightnessUtil.getScreenBrightness(), context); // 自动调节取消 改成手动调节
                } else {
                    enableAutoBrightness();
                    autolightBtn.setSelected(true);
                }
            }
        });

        tvFontsizeMinus.setOnClickListener(this);
        tvFontsizePlus.setOnClickListener(this);

        // 按保存的自动调节亮度设置初始化亮度模式
        if (ReadConfig.getInstance().isAutoBrightness()) {
            enableAutoBrightness();
        } else {
            enableManualBrightness();
        }

        // The theme list's last entry acts as the night theme in the click handler below.
        themes = ReadThemeHelper.getReadThemes(themeIndex);
        themeAdapter = new ReadThemeAdapter(this, themes, themeIndex);
        gvTheme.setAdapter(themeAdapter);
        gvTheme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // E.g. with 5 themes, positions 0 to 3 are day themes and position 4 turns night
                // mode on.
                if (position < themes.size() - 1) {
                    applyTheme(false, position);
                } else {
                    applyTheme(true, position);
                }
            }
        });

        chapterSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (chapters.size() > 0) {
                    // The progress is a 0-based row, e.g. progress 9 of 120 shows the chapter name
                    // and "10/120".
                    String info = String.format("%s\n%d/%d", chapters.get(progress).getName(), progress + 1, chapters.size());
                    chapter_info_tv.setText(info);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.d(seekBar.getProgress());
                chapter_info_tv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.d(seekBar.getProgress() + 1);
                chapter_info_tv.setVisibility(View.GONE);
                // The gate is cleared even with an empty list; with chapters, the release position
                // becomes the 1-based chapterIndex.
                chapterLoading = false;
                // Only the release position loads a chapter; dragging just updates the label. With
                // no chapter list there is nothing to load.
                if (chapters.size() > 0) {
                    chapterIndex = seekBar.getProgress() + 1;
                    loadCurrentChapter();
                }
            }
        });
    }

    private void enableAutoBrightness() {
        // Saves the choice, hands brightness to the system and locks the slider.
        ReadConfig.getInstance().setAutoBrightness(true);
        BrightnessUtil.startAutoBrightness(this);
        seekbarLightness.setEnabled(false);
    }

    private void enableManualBrightness() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        // 判断手机系统的版本！如果API不低于6.0就运行下面的代码
        {
            // 判断是否具有权限
            if (!android.provider.Settings.System.canWrite(this)) {
                // On API 23 and above without WRITE_SETTINGS, this opens the system permission
                // screen with request code 1 and leaves the mode unchanged, so the user must
                // choose manual again after granting.
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + this.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 1);
            } else {
                // 拿到了权限
                ReadConfig.getInstance().setAutoBrightness(false);
                BrightnessUtil.stopAutoBrightness(this);
                // Screen brightness runs from 0 to 255, scaled to percent, e.g. 128 gives 50.
                seekbarLightness.setProgress((int) ((BrightnessUtil.getScreenBrightness() / 255f) * 100)); // 获取亮度进度
                seekbarLightness.setEnabled(true);
            }
        }
    }

    /**
     * 加载章节目录
     */

    private void loadChapterList() {
        showLoading(getString(R.string.loading));
        // The callback's chapters parameter shadows the field; setChapterList copies it into the
        // field.
        new ChapterLoader(host, bookId, bookSourceId).loadChapters(new ChapterLoader.ChapterCallback() {
            @Override
            public void onChaptersLoaded(List<ChapterBean.ItemsBean> chapters) {
                dismissLoadingDialog();
                // A null list means the load failed; the view stays empty and only a toast is
                // shown.
                if (chapters != null) {
                    chapterTv.setText(String.format("共%d章", chapters.size()));
                    drawerNameTv.setText(book.getName());
                    // 滑动轴(更改对应的当前章节)
                    chapterSeekbar.setMax(chapters.size() - 1);// 最大值为章节总数量减一
                    // Fills the shared list and then loads chapterIndex, so the seekbar max is set
                    // first.
                    setChapterList(chapters);
                } else {
                    ToastUtil.showLong(getString(R.string.data_fail));
                }
            }
        });
    }

    /**
     * 切换上下菜单栏隐藏和显示状态
     */
    private synchronized void toggleReadBar() {
        Logger.d("toggleReadBar>>>>>>");
        // The top bar's visibility decides which way to toggle.
        if (isViewVisible(mLlBookReadTop)) {
            hideReadBar();
        } else {
            showReadBars();
        }
    }

    /**
     * 隐藏阅读页顶部和底部菜单
     */
    private synchronized void hideReadBar() {
        if (mLlBookReadTop.isShown()) {
            mLlBookReadTop.startAnimation(topOutAnim);
            mLlBookReadBottom.startAnimation(bottomOutAnim);
        }
        // Also hides the download label and the settings panel and closes the drawer, so one call
        // resets every overlay.
        hideViews(mTvDownloadProgress, mLlBookReadBottom, mLlBookReadTop, rlReadAaSet);
        enterFullscreen();
        drawer.closeDrawer(GravityCompat.START);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE); // 状态栏进入低调模式
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost open layer first: drawer, then settings panel, then bars; only
        // when none is open does it leave the page.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (isViewVisible(rlReadAaSet)) {
            hideViews(rlReadAaSet);
        } else if (isViewVisible(mLlBookReadBottom)) {
            hideReadBar();
        } else {
            super.onBackPressed();
        }
    }

    private void applyTheme(boolean isNight, int index) {
        // The flag is saved first, so initPageWidget and theme_tv read the new mode.
        PrefsHelper.getInstance().putBoolean("isNight", isNight);
        // A negative index keeps the saved theme, e.g. theme_tv passes -1.
        if (index >= 0) {
            themeIndex = index;
        } else {
            themeIndex = ReadConfig.getInstance().getTheme();
        }
        // The theme grid highlights themeIndex in both modes.
        themeAdapter.setSelectedPosition(themeIndex); // 设置themeAdapter对应的角标themeIndex
        // In night mode the read view gets the fixed night theme instead of themeIndex, while the
        // background below still uses themeIndex.
        readView.setTheme(isNight ? ReadConfig.NIGHT_THEME : themeIndex);
        readView.setTextColor(
                ContextCompat.getColor(this, isNight ? R.color.chapter_content_night : R.color.chapter_content_day),
                ContextCompat.getColor(this, isNight ? R.color.chapter_title_night : R.color.chapter_title_day));
        nightTv.setText(getString(isNight ? R.string.book_read_mode_day_manual_setting : R.string.book_read_mode_night_manual_setting));
        Drawable drawable = ContextCompat.getDrawable(this, isNight ? R.mipmap.day : R.mipmap.night);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nightTv.setCompoundDrawables(null, drawable, null, null);
        ReadThemeHelper.setBackground(themeIndex, mRlBookReadRoot);
    }

    /**
     * Progress 0..10 maps to 12..29 dp in 1.7 dp steps, e.g. 10 gives 12 + 17 = 29 dp, converted
     * to px; other values are ignored.
     */
    private void setFontSize(int progress) {
        if (progress >= 0 && progress <= 10) {
            this.seekbarFontSize.setProgress(progress);
            readView.setFontSize(BrightnessUtil.dpToPx(12.0F + 1.7F * progress));
        }
    }

    public void setChapterList(List<ChapterBean.ItemsBean> chapters) {
        // Refilled in place so the adapter and the page widget, which hold this list, see the new
        // chapters; the notify then redraws the drawer.
        this.chapters.clear();
        this.chapters.addAll(chapters);
        chapterAdapter.notifyDataSetChanged();
        loadCurrentChapter();
    }

    /**
     * Runs for both the visible chapter and background prefetches. The cache save happens before
     * the chapterLoading check, so a skipped result is still stored. Only the result for
     * chapterIndex after chapterLoading was cleared moves the view; the flag then stays set until a
     * navigation action clears it again.
     */
    public synchronized void onChapterLoaded(ChaptersContentsBean contents, int chapterNo) {
        if (contents != null) {
            SearchHistoryCache.getInstance().saveChapter(bookId, chapterNo, contents);
        }
        // E.g. a prefetch of chapter 7 while reading chapter 5 has already been cached above and
        // returns here.
        if (chapterLoading || chapterNo != chapterIndex) {
            return;
        }
        chapterLoading = true; // 确保多章节不是同时请求更新界面的文本数据
        chapterIndex = chapterNo; // 更新当前的章节号
        // The first loaded chapter initialises the widget with the theme; later ones jump to
        // chapterIndex.
        if (!readView.isPrepared) { // 尚未初始化时按主题初始化
            readView.init(themeIndex);
        } else {
            readView.jumpToChapter(chapterIndex);// 跳转到当前章节
        }
        // Posted so the scroll runs after the list has handled pending layout.
        drawerCategroyLv.post(new Runnable() {
            @Override
            public void run() {
                drawerCategroyLv.smoothScrollToPosition(chapterIndex);
            }
        });

    }


    /**
     * The chapterIndex parameter shadows the field, so each response is tagged with the chapter it
     * was asked for, even if the field has moved on when it arrives.
     */
    private void loadChapterContent(final String id, final int chapterIndex) {
        String url;
        // A new random id is sent with every request.
        String uuid = UUID.randomUUID().toString();


        // Hosts containing the marker get a URL with its query written inline; others get one
        // built by UrlBuilder from the parameter map.
        if (host.contains("qingoo")) {
            url = String.format("http://api.qingoo.cn:9090/v1/chapter/%s?packagename=cc.kdqbxs.reader" +
                    "&os=android&udid=%s&appversion=%s&ch=%s", id, uuid, AppInfoUtils.getVersionName(), ChannelHelper.getChannel());

        } else {
            Map<String, String> queryParam = new HashMap<>();
            queryParam.put("chapterId", id);
            queryParam.put("udid", uuid);
            queryParam.put("channelId", ChannelHelper.getChannel());
            queryParam.put("packageName", "com.quanben.novel");
            queryParam.put("os", "android");
            queryParam.put("version", AppInfoUtils.getVersionName());
            url = new UrlBuilder().build("http://n.wubutianxia.com:8090", "/v3/book/chaptersContents", queryParam);
        }
        Logger.d(id + " >>>>>>>>>>>>" + url);

        // The request runs on the IO scheduler and results come back on the main thread, where
        // onChapterLoaded and the views are updated.
        netManager.getApiService().fetchChaptersContents(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ChaptersContentsBean>() {

            @Override
            public void onComplete() {
                Logger.d("onComplete");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ChaptersContentsBean value) {
                handleChapter(value);
            }

            @Override
            public void onSubscribe(Disposable d) {
                Logger.d("onSubscribe" + d.toString());
            }

            public void handleChapter(ChaptersContentsBean value) {
                Logger.d(value.toString());
                // Responses that are not successful are dropped and never cached.
                if (value.isSuccess()) {
                    onChapterLoaded(value, chapterIndex);
                }
            }
        });
    }

    /**
     * Receives page-widget events: center taps toggle the bars, flips hide them, and chapter
     * changes update the drawer and seekbar and start prefetches.
     */
    private class ReadPageListener implements PageListener {

        @Override
        public void onCenterClick() {
            Logger.i("onCenterClick");
            toggleReadBar();
        }

        @Override
        public void onChapterChanged(int chapterNo) {
            Logger.i("onChapterChanged:" + chapterNo);
            // The widget's chapter becomes current; the seekbar is 0-based, so chapter 5 sets
            // progress 4. The gate is left alone, so prefetch results do not move the view.
            chapterIndex = chapterNo;
            chapterAdapter.setSelectedPosition(chapterIndex);
            chapterSeekbar.setProgress(chapterIndex - 1);
            // 预读附近章节集
            for (int i = chapterNo - 1; i <= chapterNo + 3; i++) {
                if (i <= chapters.size()) {
                    if (i < 1) continue;
                    if (i != chapterNo) {
                        if (SearchHistoryCache.getInstance().getChapter(bookId, i) == null) {
                            loadChapterContent(chapters.get(i - 1).getId(), i);
                        }
                    }
                }
            }
        }

        @Override
        public void onPageChanged(int page, int chapterNo) {
            Logger.i("onPageChanged:" + page + "-" + chapterNo);
        }

        @Override
        public void onFlip() {
            hideReadBar();
        }

        @Override
        public void onLoadChapterFailure(int chapterNo) {
            Logger.i("onLoadChapterFailure:" + chapterNo);
            // The widget could not show chapterNo, so it becomes current with the gate cleared,
            // and it is fetched if not cached so its result can move the view.
            chapterLoading = false;
            chapterIndex = chapterNo;
            if (SearchHistoryCache.getInstance().getChapter(bookId, chapterNo) == null) {
                loadChapterContent(chapters.get(chapterNo - 1).getId(), chapterNo);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("requestCode : " + resultCode);
        // Request code 1 comes from the write-settings screen opened by enableManualBrightness;
        // the result is only logged.
        switch (requestCode) {
            case 1:
                Logger.d(resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * 接收下载消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadMessage(DownloadMessage event) { // 接收消息
        // Shown only for this book while the menu is open; a completion message is hidden 2.5
        // seconds later.
        if (isViewVisible(mLlBookReadBottom)) {
            if (bookId.equals(event.bookId)) {
                showViews(mTvDownloadProgress);
                mTvDownloadProgress.setText(event.message);
                if (event.isComplete) {
                    mTvDownloadProgress.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideViews(mTvDownloadProgress);
                        }
                    }, 2500);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDownProgress(DownloadProgress progress) { // 接收消息
        // Progress for this book is shown while the bottom bar is visible; otherwise the label is
        // hidden.
        if (bookId.equals(progress.bookId)) {
            if (isViewVisible(mLlBookReadBottom)) { // 菜单显示
                showViews(mTvDownloadProgress);
                mTvDownloadProgress.setText(progress.message);
            } else {
                hideViews(mTvDownloadProgress);
            }
        }
    }

    @OnClick(R.id.read_cache_iv)
    public void downloadBook() {
        hideViews(rlReadAaSet);
        // 无网络
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtil.showLong(getString(R.string.net_disconnetion));
            return;
        }
        // The book joins the bookcase before its download is queued.
        if (!BookcaseManager.getInstance().isOnBookcase(bookId)) {
            BookcaseManager.getInstance().addBook(book);
        }
        // Queues the whole book, chapters 1 to chapters.size().
        DownloadBookService.postQueue(new DownloadQueue(bookId, chapters, 1, chapters.size()));
        // If the service is already busy, the book is marked as waiting; onDestroy saves this
        // state to the bookcase.
        if (DownloadBookService.downloading) {
            book.setCacheState(getString(R.string.cache_wait));
        } else {
            book.setCacheState(getString(R.string.caching));
        }
    }


    /**
     * 反馈
     */
    @SuppressLint("NewApi")
    @OnClick(R.id.feedback_tv)
    public void feedback_tv() {
        // A new dialog is built on each click; both buttons just close it.
        View view = View.inflate(this, R.layout.feedback_view, null);
        feedbackDialogBuilder = new AlertDialog.Builder(context);
        feedbackDialogBuilder.setView(view);
        feedbackDialog = feedbackDialogBuilder.show();

        view.findViewById(R.id.cancel_action).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        feedbackDialog.dismiss();
                        Logger.d("cancel_action");
                    }
                });

        view.findViewById(R.id.confirm_action).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        feedbackDialog.cancel();
                        Logger.d("confirm_action");
                    }
                });
    }


    @OnClick(R.id.catalog_tv)
    public void showDrawer() {
        // toggleReadBar runs first because hiding the bars closes the drawer; opening it
        // afterwards leaves the drawer open.
        toggleReadBar();
        drawer.openDrawer(GravityCompat.START); // 显示左侧目录
    }
}
