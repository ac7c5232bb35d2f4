/*
 * Robolectric setup shared by the app's tests. Before each test, BookServer is started, and the
 * cache folder, CacheSession and DownloadBookService's static queue and flags are reset. After
 * each test, every recorded screen and the service are destroyed, the main looper is drained,
 * BookServer answers again and RxJava scheduler overrides are removed. Tests must open screens
 * through launch, startApp or follow so that their controllers are recorded here. Tests wait for
 * answers from other threads with idleUntil.
 */
package com.ixnetra.xiakeereader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnetra.xiakeereader.config.StoragePaths;
import com.ixnetra.xiakeereader.config.manager.CacheSession;
import com.ixnetra.xiakeereader.service.DownloadBookService;
import com.ixnetra.xiakeereader.stub.BookServer;
import com.ixnetra.xiakeereader.view.activity.SplashActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Base of the app's tests: the book server stand-in runs, the app starts from its launcher as a
 * device starts it, and what a test opened is closed again (the app keeps state in static fields,
 * which outlive a test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Controllers in launch order. Teardown walks this list backwards, so later screens are
     * destroyed before the screens that opened them.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * Built by startApp only when the launch started the service, and at most once per test.
     */
    private ServiceController<DownloadBookService> service;

    @Before
    public void startServerAndClearStorage() {
        BookServer.start();
        // The stored files and the in-memory session are both cleared, so nothing from an earlier
        // test is read back.
        delete(new File(StoragePaths.cacheDir));
        CacheSession.release();
        // Static download state lives on between tests in the same process, so it is reset by
        // hand.
        DownloadBookService.downloadQueues.clear();
        DownloadBookService.downloading = false;
        DownloadBookService.paused = false;
    }

    @After
    public void closeScreens() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = activities.get(i);
            // Screens that close already destroyed are skipped here.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        if (service != null) {
            service.destroy();
        }
        // Runs the messages posted during destruction before the server state and scheduler
        // overrides are reset.
        idle();
        // Undoes setDown(true) from a test, so the next test finds the server answering.
        BookServer.setDown(false);
        RxJavaPlugins.reset();
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children are deleted before their folder, because a folder that still has entries cannot
        // be deleted.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Launches the launcher activity and follows it to the main screen, with its service. */
    protected MainActivity startApp() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        MainActivity main = follow(splash);
        // The launch only recorded the service intent. The service is built from that intent and
        // created here, once per test.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null && service == null) {
            service = Robolectric.buildService(DownloadBookService.class, started).create();
        }
        idle();
        return main;
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup takes the screen through create, start, post-create, resume and visible, so the
        // returned screen is fully shown.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /** Opens the screen that the activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity consumes the recorded intent, so each started screen can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        try {
            // The class named in the intent's component is launched with that same intent, so its
            // extras reach the new screen.
            return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Finishes and destroys the screen, as Back does. */
    protected void close(Activity activity) {
        for (ActivityController<?> controller : activities) {
            if (controller.get() == activity) {
                activity.finish();
                // finish alone only marks the screen as finishing; the controller runs the
                // lifecycle through to destroy.
                controller.pause().stop().destroy();
            }
        }
        idle();
    }

    /** Row n of a list, laid out as the screen lays it out. */
    protected static View row(RecyclerView list, int n) {
        // The list is measured and laid out in a fixed 320 by 470 pixel frame so it creates its
        // row holders. A row outside that frame has no holder, and the call below then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    protected static void idle() {
        // Runs every message that is due now on the paused main looper, without moving the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; answers arrive on network threads. */
    protected static void idleUntil(Callable<Boolean> condition) {
        // Gives up after 8 seconds. Each round runs the looper, checks the condition and sleeps 20
        // ms, so network threads get time to post their answers.
        long end = System.currentTimeMillis() + 8000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // The AssertionError above is an Error, so it passes through this catch unchanged.
            // Checked exceptions from the condition or the sleep are wrapped so callers need not
            // declare them.
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }
}
