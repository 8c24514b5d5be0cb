/*
 * Static wrapper around one shared AbHttpUtil for form and JSON POST requests. intoRequest must
 * run before Post or PostJson, since both use the field it sets.
 */
package com.pellemex.moduler.Https;

import android.content.Context;
import android.util.Log;

import com.ab.http.AbHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbJsonParams;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;

public class Request {
    private static AbHttpUtil mAbHttpUtil;

    public static void intoRequest(Context context) {
        mAbHttpUtil = AbHttpUtil.getInstance(context);
        mAbHttpUtil.setTimeout(10 * 1000);
    }


    /**
     * @param url     请求url地址
     * @param listner 查询 网络的回调接口
     */
    public static void Post(String url, AbRequestParams params, AbHttpResponseListener listner) {
        // A null params argument becomes an empty parameter set, so the log line and the post call
        // always get an object.
        if (params == null) {
            params = new AbRequestParams();
        }
        Log.i("Post", params.getParamString());
        mAbHttpUtil.post(url, params, listner);
    }

    public static void PostJson(String url, final String jsonString, AbStringHttpResponseListener listner) {
        // Anonymous subclass that returns the caller's string unchanged as the body; jsonString is
        // final so the inner class can capture it.
        AbJsonParams params = new AbJsonParams() {
            @Override
            public String getJson() {
                return jsonString;
            }
        };
        mAbHttpUtil.postJson(url, params, listner);
    }
}
