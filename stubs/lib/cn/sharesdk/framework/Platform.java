// Stand-in for ShareSDK (cn.sharesdk) Platform: hands a text share to the WeChat app (com.tencent.mm) with ACTION_SEND,
// or reports that WeChat is not installed; callbacks on the main thread; written from this app's callers.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final int ACTION_SHARE = 1;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void share(Context context, String title, String text, String url, final PlatformActionListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(Platform.this, ACTION_SHARE, new Throwable("WeChat is not installed"));
                }
            });
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WECHAT_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
        intent.putExtra("platform", name);
        context.startActivity(intent);
        // Completion is posted with an empty result map as soon as the share screen has been
        // started, unlike ShareSDK, which reports the outcome once WeChat hands control back.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }
}
