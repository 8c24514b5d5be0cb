// Stand-in for the WeChat SDK's WXAppExtendObject (as re-exported by ShareSDK): app extra info; written from this app's callers.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
