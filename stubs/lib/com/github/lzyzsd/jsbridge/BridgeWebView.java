// Stand-in for JsBridge (com.github.lzyzsd:jsbridge): a WebView with a two-way page/native bridge built on
// addJavascriptInterface("AndroidBridge") and evaluateJavascript; written from this app's callers.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
    private int lastId;

    public BridgeWebView(Context context) {
        super(context);
        addJavascriptInterface(new PageBridge(), "AndroidBridge");
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new PageBridge(), "AndroidBridge");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    // 原生 -> 页面：页面的回答经 respond() 回到 function
    public void callHandler(String handlerName, String data, CallBackFunction function) {
        // The call goes to the page at once, even before a page has finished loading, whereas
        // JsBridge queues such calls until onPageFinished and then sends them.
        String callbackId = "native_" + (++lastId);
        callbacks.put(callbackId, function);
        // Handler name, data and callback id go as three quoted arguments rather than JsBridge's
        // single JSON message, and AppTestBase.pageAnswers reads the id from this string.
        runJs("window.WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data) + "," + JSONObject.quote(callbackId) + ")");
    }

    private void runJs(final String js) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(js, null);
                }
            });
        }
    }

    // 页面一侧的调用（window.AndroidBridge），都转到主线程处理
    public class PageBridge {
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public boolean onCallBack(String answer) {
                            runJs("window.WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId)
                                    + "," + JSONObject.quote(answer) + ")");
                            return true;
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction function = callbacks.remove(callbackId);
                    if (function != null) {
                        function.onCallBack(data);
                    }
                }
            });
        }
    }
}
