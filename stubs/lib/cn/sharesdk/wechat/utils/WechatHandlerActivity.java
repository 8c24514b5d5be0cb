// Stand-in for ShareSDK (cn.sharesdk) WechatHandlerActivity: turns its start intent (extras "wx_command" = "get" or
// "show", "wx_ext_info") into a WXMediaMessage for the subclass, then finishes; written from this app's callers.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public abstract class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXMediaMessage msg = new WXMediaMessage();
        String extInfo = getIntent().getStringExtra("wx_ext_info");
        if (extInfo != null) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = extInfo;
            msg.mediaObject = obj;
        }
        String command = getIntent().getStringExtra("wx_command");
        if ("get".equals(command)) {
            onGetMessageFromWXReq(msg);
        } else if ("show".equals(command)) {
            onShowMessageFromWXReq(msg);
        }
        finish();
    }

    public abstract void onGetMessageFromWXReq(WXMediaMessage msg);

    public abstract void onShowMessageFromWXReq(WXMediaMessage msg);
}
