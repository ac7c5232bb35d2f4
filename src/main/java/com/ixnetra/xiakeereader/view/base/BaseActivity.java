/*
 * Common base for the app's activities. onCreate reads a stored setting and either forwards to
 * MainActivity or, for value 2, sets the subclass layout, takes the shared network client and
 * database, binds views, tints the status bar and then calls initData followed by initView.
 * Subclasses supply getLayoutId, initView and initData, and may set statusBarColor before this
 * onCreate runs. RxJava subscriptions collect in one CompositeDisposable that both the loading
 * dialog's cancel and onDestroy clear. The status bar view kept here is recoloured by the
 * fullscreen helpers, and the toast and loading dialog are single reused instances.
 */
package com.ixnetra.xiakeereader.view.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.litesuits.orm.LiteOrm;
import com.orhanobut.logger.Logger;
import com.ixnetra.xiakeereader.MainActivity;
import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.config.SettingsStore;
import com.ixnetra.xiakeereader.data.db.DbSetup;
import com.ixnetra.xiakeereader.network.ApiClient;
import com.ixnetra.xiakeereader.ui.LoadingDialog;
import com.ixnetra.xiakeereader.ui.StatusBarHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One Toast is reused, so a new message replaces the text on screen instead of queuing another
     * toast.
     */
    private Toast toast;

    protected ApiClient netManager = null;
    //控件绑定
    private Unbinder unbinder;
    protected Context context;
    //观察者
    protected CompositeDisposable disposables = new CompositeDisposable();
    private LoadingDialog loadingDialog;
    //数据库
    protected LiteOrm database;
    //设置statusbar view
    protected View statusBarView = null;
    //color
    protected int statusBarColor = 0;

    /**
     * The null check covers a subclass that set the protected field to null. After onDestroy the
     * composite is disposed, and RxJava then disposes anything added to it straight away.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * 加载指示器
     */

    public void showLoading(String msg) {
        showLoadingDialog(true, msg);
    }

    /**
     * 显示加载对话框
     */

    public void showLoadingDialog(boolean cancelable, String title) {
        // The dialog is built only once, so the cancelable flag is applied only on the first call.
        // Later calls just show the existing dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.AlertDialog);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    Logger.d("NetWork-Cancel-Listener");
                    // Cancelling the dialog disposes every tracked subscription, stopping the work
                    // the dialog was waiting on. clear, unlike dispose, leaves the composite
                    // usable for later adds.
                    disposables.clear();
                }
            });
        }
        loadingDialog.show();
    }

    protected void hideViews(View... views) {
        // Null arrays and null entries are skipped, so callers can pass views that may be absent
        // from the current layout.
        if ((views != null) && (views.length > 0))
            for (View view : views) {
                if (view != null)
                    view.setVisibility(View.GONE);
            }
    }

    protected boolean isViewVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public void showToast(String text) {
        // Toasts are suppressed once the activity is finishing.
        if (!isFinishing()) {
            if (toast == null) {
                toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
            }
            toast.show();
        }
    }

    protected void showViews(View... views) {
        if ((views != null) && (views.length > 0))
            for (View view : views) {
                if (view != null)
                    view.setVisibility(View.VISIBLE);
            }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("key_home_action", 9);
        startActivity(intent);
    }

    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only -1 and 2 are handled. -1 forwards to MainActivity without setting up this screen, 2
        // does the full setup, and any other value leaves the activity with no content view and no
        // bound fields.
        switch (SettingsStore.getInstance().getValue()) {
            case -1:
                startMainActivity();
                break;
            case 2:
                // The layout must be set before ButterKnife.bind, which looks up the annotated
                // views in it.
                setContentView(getLayoutId());
                netManager = ApiClient.getInstance();
                database = DbSetup.getLiteOrm();
                context = this;
                unbinder = ButterKnife.bind(this);
                // 0 selects the theme's colorPrimaryDark, -1 skips tinting so statusBarView stays
                // null, and any other value, such as a resolved colour int, is applied as given.
                // The field is read only here, so it must be set before this point.
                if (statusBarColor == 0) {
                    statusBarView = StatusBarHelper.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
                } else if (statusBarColor != -1) {
                    Logger.d(statusBarColor);
                    statusBarView = StatusBarHelper.setColor(this, statusBarColor);
                }
                // Data is initialised before views here, the reverse of BaseFragment's order.
                initData();
                initView();
                break;
            default:
                break;
        }


    }

    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        if (disposables != null) {
            disposables.clear();
            // Disposing after clear means this composite rejects further use for the rest of the
            // instance's life.
            disposables.dispose();
        }
        // 未进入布局初始化时没有绑定
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    public void dismissLoadingDialog() {
        if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
            this.loadingDialog.dismiss();
        }
    }

    protected void enterFullscreen() {
        // FLAG_FORCE_NOT_FULLSCREEN would override FLAG_FULLSCREEN, so it is cleared as well.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    protected void exitFullscreen() {
        // Adding the force flag overrides the FLAG_FULLSCREEN that enterFullscreen left set,
        // rather than removing it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.reader_menu_bg_color));
        }
    }
}
