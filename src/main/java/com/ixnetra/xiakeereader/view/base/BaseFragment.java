/*
 * Common base for fragments that defers view setup until the page is visible to the user. onCreate
 * takes the shared network client and database, and onCreateView inflates and binds the layout
 * once and caches it. lazyLoad then chooses between initView plus initData for a visible page and
 * onInvisibleLoad for a hidden one. setUserVisibleHint re-runs lazyLoad when a page created while
 * hidden is first shown. Loading dialog and toast calls are forwarded to the host activity, which
 * must be a BaseActivity.
 */
package com.ixnetra.xiakeereader.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.litesuits.orm.LiteOrm;
import com.orhanobut.logger.Logger;
import com.ixnetra.xiakeereader.data.db.DbSetup;
import com.ixnetra.xiakeereader.network.ApiClient;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFragment extends Fragment {
    //是否已经被弹起过
    private boolean hasBeenHidden = false;
    /**
     * Kept across view recreation, so the same inflated tree and bindings are returned instead of
     * inflating again.
     */
    protected View rootView;
    protected LiteOrm database;
    protected ApiClient netManager;
    //订阅
    protected CompositeDisposable disposables;
    //View是否准备完成
    private boolean isViewCreated = false;
    //butterknife
    private Unbinder unbinder;

    /**
     * 获取布局文件ID
     */
    public abstract int getLayoutId();

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 懒加载
     */
    protected abstract void onInvisibleLoad();

    /**
     * 填充布局文件
     */
    private View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * When the page is created while hidden, hasBeenHidden is true and onInvisibleLoad runs. When
     * it is later shown, setUserVisibleHint clears the flag and calls this again, now running
     * initView then initData. When it is created while visible, setup runs at once.
     */
    private void lazyLoad() {
        if (isViewCreated) {
            if (getUserVisibleHint()) {
                initView();
                initData();
            } else if (hasBeenHidden) {
                onInvisibleLoad();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls made before onCreateView find hasBeenHidden false and do nothing. Nothing sets the
        // flag again after it is cleared, so this path runs setup at most once.
        if (isVisibleToUser && hasBeenHidden) {
            hasBeenHidden = false;
            lazyLoad();
        }
    }

    /**
     * Guards the forwarded calls so nothing reaches the host activity while the fragment is not
     * attached.
     */
    private boolean isActive() {
        return (isAdded()) && (!isDetached());
    }

    public BaseActivity getBaseActivity() {
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("onCreateView");
        // A cached view may still be attached to its previous container, so it is detached for the
        // framework to add it again. No setup is repeated on this path.
        if (this.rootView != null) {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null)
                parent.removeView(this.rootView);
        } else {
            this.rootView = inflateView(inflater, container);
            this.isViewCreated = true;
            this.unbinder = ButterKnife.bind(this, this.rootView);
            // A view made while the page is not shown is set up when it is first shown.
            this.hasBeenHidden = !getUserVisibleHint();
            lazyLoad();
        }
        return this.rootView;
    }




    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化网络
        netManager = ApiClient.getInstance();
        database = DbSetup.getLiteOrm();
    }

    /**
     * 加载指示器
     *
     * @param text
     */

    public void showLoading(String text) {
        showLoadingDialog(true, text);
    }

    /**
     * 显示加载的对话框
     */

    public void showLoadingDialog(boolean cancelable, String text) {
        if (isActive())
            getBaseActivity().showLoadingDialog(cancelable, text);

    }

    protected void hideViews(View... views) {
        if ((views != null) && (views.length > 0))
            for (View view : views) {
                if (view != null)
                    view.setVisibility(View.GONE);
            }
    }

    /**
     * 隐藏加载指示器
     */
    public void dismissLoadingDialog() {
        if (isActive())
            getBaseActivity().dismissLoadingDialog();
    }

    protected void showViews(View... views) {
        if ((views != null) && (views.length > 0))
            for (View view : views) {
                if (view != null)
                    view.setVisibility(View.VISIBLE);
            }
    }

    public void showToast(String text) {
        if (isActive()) {
            getBaseActivity().showToast(text);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        //对所有网络请求进行取消
        if (disposables != null) {
            disposables.clear();
        }
        // Only bound once the view was created.
        if (unbinder != null) {
            unbinder.unbind();
        }
        Logger.d("onDestroy");
    }
}
