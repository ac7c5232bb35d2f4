/*
 * Starts the app as a first run in which writing system settings is refused. It then checks that
 * the main screen asks for that permission, fills the bookcase with three books and switches tabs
 * by hiding and showing fragments found by tag. It also covers a tab fragment added while not
 * visible, which fills its container only once it becomes visible, and a main activity destroyed
 * right after creation.
 */
package com.ixnetra.xiakeereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixnetra.xiakeereader.config.SettingsStore;
import com.ixnetra.xiakeereader.view.fragment.BCityFragment;
import com.ixnetra.xiakeereader.view.fragment.BookcaseFragment;
import com.ixnetra.xiakeereader.view.fragment.ClassifyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher leads to the main screen with the bookcase; the tabs switch. */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensBookcaseAndTabsSwitch() {
        // A first run: the system has not yet let the app write settings.
        Application app = RuntimeEnvironment.getApplication();
        // MODE_ERRORED for OPSTR_WRITE_SETTINGS under this app's uid makes the permission check
        // fail.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity main = startApp();
        assertEquals(2, SettingsStore.getInstance().getValue());
        boolean asked = false;
        // Any shown AlertDialog that is still open counts as the permission request.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            asked |= dialog instanceof AlertDialog && dialog.isShowing();
        }
        assertTrue("write-settings permission asked", asked);
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.bookcase_recycleview);
        idleUntil(() -> grid.getAdapter().getItemCount() == 3);

        // The dashboard tab shows the rank fragment and hides the bookcase one rather than
        // removing it.
        main.navigation.setSelectedItemId(R.id.navigation_dashboard);
        idle();
        Fragment rank = main.getSupportFragmentManager().findFragmentByTag("bcityFragment");
        assertTrue(rank instanceof BCityFragment && rank.isVisible());
        Fragment bookcase = main.getSupportFragmentManager().findFragmentByTag("bookcaseFragment");
        assertTrue(bookcase instanceof BookcaseFragment && bookcase.isHidden());

        // The notifications tab adds the classify fragment and hides the rank one.
        main.navigation.setSelectedItemId(R.id.navigation_notifications);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("classifyFragment") instanceof ClassifyFragment);
        assertTrue(rank.isHidden());

        // A tab made while it is not shown is set up when it is first shown.
        BCityFragment offscreen = BCityFragment.newInstance();
        // The hint is set false before the fragment is added, so its view is made with an empty
        // container.
        offscreen.setUserVisibleHint(false);
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, offscreen).commitNow();
        ViewGroup page = (ViewGroup) offscreen.getView().findViewById(R.id.rank_container);
        assertEquals(0, page.getChildCount());
        // Turning the hint on builds the page into the container once.
        offscreen.setUserVisibleHint(true);
        assertEquals(1, page.getChildCount());

        // Closed before it was shown, its bookcase tab never made a view.
        Robolectric.buildActivity(MainActivity.class).create().destroy();
    }
}
