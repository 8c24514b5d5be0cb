// Stand-in for AndBase (com.ab) AbHttpUtil: form and JSON POSTs through okhttp, callbacks on the main thread;
// written from this app's callers.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AbHttpUtil {
    private static AbHttpUtil instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client = new OkHttpClient();

    public static AbHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AbHttpUtil();
        }
        return instance;
    }

    public void setTimeout(int timeout) {
        client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public void post(String url, AbRequestParams params, AbHttpResponseListener listener) {
        RequestBody body = RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), params.getParamString());
        send(new Request.Builder().url(url).post(body).build(), listener);
    }

    public void postJson(String url, AbJsonParams params, AbStringHttpResponseListener listener) {
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), params.getJson());
        send(new Request.Builder().url(url).post(body).build(), listener);
    }

    // 回调顺序：onStart, onSuccess 或 onFailure, onFinish（都在主线程）
    private void send(Request request, final AbHttpResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                fail(listener, 0, message, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String content;
                try {
                    content = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    fail(listener, code, "HTTP " + code, new IOException("HTTP " + code));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((AbStringHttpResponseListener) listener).onSuccess(code, content);
                        listener.onFinish();
                    }
                });
            }
        });
    }

    private void fail(final AbHttpResponseListener listener, final int code, final String content, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, content, error);
                listener.onFinish();
            }
        });
    }
}
