// Stand-in for the WeChat SDK's WXMediaMessage (as re-exported by ShareSDK): a message from WeChat; written from this app's callers.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
