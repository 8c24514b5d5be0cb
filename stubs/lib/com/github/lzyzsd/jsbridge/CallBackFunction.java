// Stand-in for JsBridge (com.github.lzyzsd:jsbridge): receives an answer across the bridge; written from this app's callers.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    boolean onCallBack(String data);
}
