// Stand-in for okhttputils (com.zhy:okhttputils) Callback: the request's callbacks (main thread); written from this app's callers.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {
    public void onBefore(Request request, int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }

    // 在网络线程上读出结果
    public abstract T readBody(Response response, int id) throws IOException;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
