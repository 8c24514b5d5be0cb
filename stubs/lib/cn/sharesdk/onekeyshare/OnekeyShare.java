// Stand-in for ShareSDK (cn.sharesdk) OnekeyShare: collects a share and hands it to the named platform;
// written from this app's callers.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private String title;
    private String text;
    private String url;
    private String platform;
    private PlatformActionListener callback;

    // 文本分享，图片地址不随 ACTION_SEND 发出
    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void show(Context context) {
        new Platform(platform).share(context, title, text, url, callback);
    }
}
