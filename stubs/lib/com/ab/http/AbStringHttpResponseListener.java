// Stand-in for AndBase (com.ab) AbStringHttpResponseListener: gets the answer body as text; written from this app's callers.
package com.ab.http;

public abstract class AbStringHttpResponseListener extends AbHttpResponseListener {
    public abstract void onSuccess(int statusCode, String content);
}
