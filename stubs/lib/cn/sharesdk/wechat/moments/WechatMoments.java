// Stand-in for ShareSDK (cn.sharesdk) WechatMoments: the WeChat moments platform name; written from this app's callers.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
