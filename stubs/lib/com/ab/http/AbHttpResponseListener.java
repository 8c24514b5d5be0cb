// Stand-in for AndBase (com.ab) AbHttpResponseListener: request callbacks, run on the main thread; written from this app's callers.
package com.ab.http;

public abstract class AbHttpResponseListener {
    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onFailure(int statusCode, String content, Throwable error);
}
