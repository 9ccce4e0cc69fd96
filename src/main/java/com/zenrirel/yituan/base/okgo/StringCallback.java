/*
 * Turns the whole response body into T with Gson, where T comes from the type argument the
 * concrete subclass declares.
 */
package com.zenrirel.yituan.base.okgo;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 把返回的JSON用Gson解析成子类的泛型类型（AppResult&lt;X&gt;），不显示对话框
 */
public abstract class StringCallback<T> extends AbsCallback<T> {

    @Override
    public T convertSuccess(Response response) throws Exception {
        // T is read from the generic superclass of the runtime class, so callers must subclass
        // with a concrete type, as in new StringCallback<Foo>(){...}. A subclass that declares no
        // type arguments fails the ParameterizedType cast.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(response.body().string(), type);
    }
}
