/*
 * Receives WeChat callbacks through the ShareSDK handler activity. Any non-null request brings up
 * this app's launch screen. A shown message that carries an app-extension object pops its extInfo
 * text as a short toast.
 */
package com.pellemex.student.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	// 处理来自微信的请求
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
	}

	// 展示来自微信的消息
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Messages with no media, or with any other media type, are ignored.
		if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
			String message = ((WXAppExtendObject) msg.mediaObject).extInfo;
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
}
