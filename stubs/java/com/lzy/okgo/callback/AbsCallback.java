// Stand-in for OkGo 2.x (com.lzy.okgo.callback.AbsCallback): the callback contract of a request.
// No non-private field and no helper named like the callers' outer members (dismiss, dialog, activity ...).
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Main thread, before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    /** Background thread: turns the response into the result; a thrown exception goes to onError. */
    public abstract T convertSuccess(Response response) throws Exception;

    /** Main thread. */
    public abstract void onSuccess(T t, Call call, Response response);

    /** Main thread; e is never null, response is null when the network failed. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Main thread, after onSuccess or onError; one of t and e is null. */
    public void onAfter(T t, Exception e) {
    }

    /** Main thread, while a download runs; progress is a fraction from 0 to 1. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
