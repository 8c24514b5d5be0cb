// Stand-in for JsBridge (com.github.lzyzsd:jsbridge): injects the page-side bridge script when a page finishes;
// written from this app's callers.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    // 页面一侧：window.WebViewJavascriptBridge，经 window.AndroidBridge 与原生通信
    static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;var h={},c={},n=0;"
            + "function s(d){return d==null?'':(typeof d=='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={registerHandler:function(name,f){h[name]=f;},"
            + "callHandler:function(name,d,f){var id='';if(f){id='page_'+(++n);c[id]=f;}AndroidBridge.callHandler(name,s(d),id);},"
            + "_handleResponse:function(id,d){var f=c[id];delete c[id];if(f)f(d);},"
            + "_handleMessageFromNative:function(name,d,id){var f=h[name];"
            + "if(f)f(d,function(r){AndroidBridge.respond(id,s(r));});else AndroidBridge.respond(id,'');}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Unlike JsBridge, which here loads its script from assets and then sends the calls queued
        // before the page loaded, this only injects the inline script.
        webView.evaluateJavascript(PAGE_SCRIPT, null);
    }
}
