package com.zenrirel.yituan.base.okgo;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 请求期间在Activity上显示加载对话框；返回的JSON用Gson解析成子类的泛型类型（AppResult&lt;X&gt;）
 */
public abstract class DialogCallback<T> extends AbsCallback<T> {
    private ProgressDialog mProgressDialog;

    public DialogCallback(Activity activity) {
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
    public T convertSuccess(Response response) throws Exception {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(response.body().string(), type);
    }

    @Override
    public void onAfter(T t, Exception e) {
        super.onAfter(t, e);
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
