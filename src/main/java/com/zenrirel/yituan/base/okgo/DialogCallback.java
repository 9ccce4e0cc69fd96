/*
 * Adds a progress dialog around a StringCallback request: it is shown in onBefore and dismissed in
 * onAfter, while parsing stays unchanged.
 */
package com.zenrirel.yituan.base.okgo;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lzy.okgo.request.BaseRequest;

/**
 * 请求期间在Activity上显示加载对话框；返回的JSON同 StringCallback 解析
 */
public abstract class DialogCallback<T> extends StringCallback<T> {
    private ProgressDialog mProgressDialog;

    public DialogCallback(Activity activity) {
        // The dialog is built in the constructor, so create the callback on the main thread with a
        // live activity.
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("请求网络中...");
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void onAfter(T t, Exception e) {
        // Dismissed after super.onAfter. The isShowing check makes a repeated onAfter harmless.
        super.onAfter(t, e);
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
