// Stand-in for OkGo 2.x (com.lzy.okgo.request.BaseRequest): the chainable request base; execute() runs the call
// on okhttp's background threads and delivers the callback on the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {
    protected String url;
    protected int retryCount;
    protected HttpParams params = new HttpParams();

    public BaseRequest(String url) {
        this.url = url;
        retryCount = OkGo.getInstance().getRetryCount();
    }

    /** Nothing cancels by tag, and no cache is kept (see CacheMode): tag and the cache settings are not stored. */
    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                this.params.put(entry.getKey(), value, false);
            }
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheTime(long cacheTime) {
        return (R) this;
    }

    /** Builds the okhttp request (method, url, body). */
    protected abstract Request generateRequest();

    /**
     * onBefore (caller's thread) -> network (background) -> convertSuccess (background)
     * -> onSuccess or onError (main thread) -> onAfter (main thread). onError always gets an exception;
     * its response is null when the network failed.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).enqueue(new Callback() {
            private int currentRetryCount = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && currentRetryCount < retryCount) {
                    currentRetryCount++;
                    call.clone().enqueue(this);
                    return;
                }
                sendFailResult(call, null, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    sendFailResult(call, response, new IOException("服务器数据异常! code " + code), callback);
                    return;
                }
                try {
                    T data = callback.convertSuccess(response);
                    sendSuccessResult(call, response, data, callback);
                } catch (Exception e) {
                    sendFailResult(call, response, e, callback);
                }
            }
        });
    }

    private static <T> void sendSuccessResult(final Call call, final Response response, final T data,
                                              final AbsCallback<T> callback) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data, call, response);
                callback.onAfter(data, null);
            }
        });
    }

    private static <T> void sendFailResult(final Call call, final Response response, final Exception e,
                                           final AbsCallback<T> callback) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
