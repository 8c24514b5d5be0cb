// Stand-in for ShareSDK (cn.sharesdk) Wechat: the WeChat friends platform name; written from this app's callers.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
