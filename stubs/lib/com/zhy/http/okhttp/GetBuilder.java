// Stand-in for okhttputils (com.zhy:okhttputils) GetBuilder: builds a tagged GET; written from this app's callers.
package com.zhy.http.okhttp;

import okhttp3.Request;

public class GetBuilder {
    private Object tag;
    private String url;

    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).tag(tag).build());
    }
}
