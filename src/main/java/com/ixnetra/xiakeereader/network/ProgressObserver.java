package com.ixnetra.xiakeereader.network;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.view.base.BaseActivity;

import io.reactivex.observers.DisposableObserver;
import com.orhanobut.logger.Logger;

/**
 * onStart() shows the activity's loading dialog unless showLoading is false. The dialog is dismissed on
 * the first value or on error. Subclasses handle the value in onSuccess.
 */
public abstract class ProgressObserver<T> extends DisposableObserver<T> {

    private BaseActivity activity;
    private boolean showLoading = true;

    public ProgressObserver(BaseActivity activity) {
        this.activity = activity;
    }


    public ProgressObserver(BaseActivity activity, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
    }


    @Override
    public void onStart() {
        super.onStart();
        if (showLoading){
            activity.showLoading(activity.getString(R.string.loading));
        }

    }


    protected abstract void onSuccess(T value);

    @Override
    public void onComplete() {

        Logger.d("onComplete");
    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        dispose();
        activity.dismissLoadingDialog();
    }

    @Override
    public void onNext(T value) {
        Logger.d("onNext");
        // The dialog is closed and the observer disposed before onSuccess runs.
        activity.dismissLoadingDialog();
        dispose();
        onSuccess(value);
    }
}
