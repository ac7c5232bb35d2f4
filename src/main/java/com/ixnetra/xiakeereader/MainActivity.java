/*
 * Hosts the bottom-navigation tabs as fragments that share one container. The bookcase fragment is
 * created and added in initView. The other two are created on first selection and are afterwards
 * only shown or hidden, so each keeps its view and state. BookcaseFragment reports edit-mode
 * changes through EditModeListener, which hides or shows the navigation bar. onBackPressed passes
 * the press on only while isViewVisible reports the bar visible. A DownloadBookService is started
 * in onCreate, and in onDestroy all downloads are paused before the service is stopped.
 */
package com.ixnetra.xiakeereader;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.ixnetra.xiakeereader.service.DownloadBookService;
import com.ixnetra.xiakeereader.view.activity.SplashActivity;
import com.ixnetra.xiakeereader.view.base.BaseActivity;
import com.ixnetra.xiakeereader.view.fragment.BCityFragment;
import com.ixnetra.xiakeereader.view.fragment.BookcaseFragment;
import com.ixnetra.xiakeereader.view.fragment.ClassifyFragment;

public class MainActivity extends BaseActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener,
        BookcaseFragment.EditModeListener {
    /**
     * Assigned in initView, and onNavigationItemSelected dereferences it, so navigation callbacks
     * must not arrive before initView has run.
     */
    private FragmentManager fragmentManager;

    private BookcaseFragment bookcaseFragment;

    /**
     * Stays null until its tab is first selected. hideFragments relies on that null to skip tabs
     * that were never added.
     */
    private BCityFragment bcityFragment;

    private ClassifyFragment classifyFragment;

    @BindView(R.id.navigation) BottomNavigationView navigation;

    /**
     * Hides every fragment created so far; tabs not yet opened are still null and are
     * skipped.
     */
    public void hideFragments(FragmentTransaction transaction) {
        if (bookcaseFragment != null) {
            transaction.hide(bookcaseFragment);
        }
        if (bcityFragment != null) {
            transaction.hide(bcityFragment);
        }
        if (classifyFragment != null) {
            transaction.hide(classifyFragment);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        boolean retVal = true;
        // Every selection first hides all created fragments and then adds or shows the chosen one
        // in the same transaction, so after commit only that fragment is visible.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (item.getItemId()) {
            case R.id.navigation_home: {
                if (bookcaseFragment == null) {
                    transaction.add(R.id.fragment_container, bookcaseFragment, "bookcaseFragment");
                } else {
                    transaction.show(bookcaseFragment);
                }
                transaction.commit();
                break;
            }

            case R.id.navigation_dashboard: {
                if (bcityFragment == null) {
                    // On first selection the fragment is created and added under a tag. Later
                    // selections take the else branch and only show the existing instance.
                    bcityFragment = BCityFragment.newInstance();
                    transaction.add(R.id.fragment_container, bcityFragment, "bcityFragment");
                } else {
                    transaction.show(bcityFragment);
                }
                transaction.commit();
                break;
            }

            case R.id.navigation_notifications: {
                if (classifyFragment == null) {
                    classifyFragment = ClassifyFragment.newInstance();
                    transaction.add(R.id.fragment_container, classifyFragment, "classifyFragment");
                } else {
                    transaction.show(classifyFragment);
                }
                transaction.commit();
                break;
            }
            // For an unknown item the transaction is never committed, so the hides are discarded.
            // Returning false tells the bar not to mark the item as selected.
            default: {
                retVal = false;
                break;
            }
        }
        return retVal;
    }

    @Override protected void initData() {
        // Settings.System.canWrite exists from API 23 (M) on, so below that level the grant check
        // and dialog are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                new AlertDialog.Builder(this)
                        .setTitle("提示！")
                        .setMessage("为保护您的眼睛请允许应用调节屏幕亮度，点击确认前往设置")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                // Opens the system screen where the user can let this package
                                // modify system settings. The result returns to onActivityResult
                                // with request code 1, which only logs it.
                                Intent intent =
                                        new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                                Uri.parse("package:" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivityForResult(intent, 1);
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Called by BookcaseFragment when its edit mode toggles. Changing the bar's visibility also
     * changes onBackPressed, which checks that visibility.
     */
    @Override public void onEditModeChanged(boolean editMode) {
        if (editMode) {
            hideViews(new View[]{navigation});
        } else {
            showViews(new View[]{navigation});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(resultCode + "???? " + requestCode);
    }

    @Override public void onBackPressed() {
        // While the bar is reported as not visible, for example during bookcase edit mode, the
        // press is consumed and the activity stays open.
        if (isViewVisible(navigation)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with stopService in onDestroy, so the download service runs for as long as this
        // activity exists.
        startService(new Intent(this, DownloadBookService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadBookService.pauseAll();
        stopService(new Intent(this, DownloadBookService.class));
    }

    @Override
    protected void initView() {
        navigation.setOnNavigationItemSelectedListener(this);
        // Created eagerly, unlike the other two tabs, because it is the fragment shown at start.
        // Its listener is set before the transaction so that edit-mode callbacks reach this
        // activity.
        bookcaseFragment = BookcaseFragment.newInstance("", "");
        bookcaseFragment.setEditModeListener(this);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, bookcaseFragment, "bookcaseFragment");
        transaction.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the extra is absent it defaults to 6. Only the value 9 has an effect: an intent
        // with key_home_action=9 calls startMainActivity, which opens SplashActivity and finishes
        // this activity.
        int fromAction = intent.getIntExtra("key_home_action", 6);
        switch (fromAction) {
            case 9:
                startMainActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void startMainActivity() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
