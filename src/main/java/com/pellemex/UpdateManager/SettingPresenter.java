/*
 * Checks the server for a newer app version and downloads the install package, each on its own
 * background thread, and reports the results to MainActivity. updateAPK reads data.version and
 * data.url from the URL.version response. It calls showUpdateDialog only when isNewer finds the
 * server version above the installed versionName. downFile streams the package to pellemex.apk in
 * external storage, calling setMax, then downLoading after each chunk, then downSuccess or
 * downFial. Every MainActivity callback here runs on one of these worker threads, not the main
 * thread.
 */
package com.pellemex.UpdateManager;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.pellemex.MainActivity;
import com.pellemex.moduler.Https.URL;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新：检查服务器版本，下载安装包，结果交给 MainActivity 显示
 */
public class SettingPresenter {

    private MainActivity activity;
    private Context context;
    private OkHttpClient client = new OkHttpClient();

    public SettingPresenter(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    // 检查更新，服务器版本较新时弹出更新对话框
    public void updateAPK() {
        // execute() blocks until the response arrives, so the call runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = client.newCall(new Request.Builder().url(URL.version).build()).execute();
                    JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
                    UpdateInfo info = new UpdateInfo(data.getString("version"), data.getString("url"));
                    String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    // Any failure before this point goes to the catch and is only logged, so no
                    // dialog appears: network errors, a missing JSON key, or a non-numeric version
                    // segment from isNewer.
                    if (isNewer(info.getVersion(), versionName)) {
                        activity.showUpdateDialog(info);
                    }
                } catch (Exception e) {
                    Log.i("流程：", "检查更新失败 " + e);
                }
            }
        }).start();
    }

    // 逐段按数字比较，"1.10" 比 "1.9" 新
    private boolean isNewer(String server, String local) {
        String[] s = server.split("\\.");
        String[] l = local.split("\\.");
        for (int i = 0; i < Math.max(s.length, l.length); i++) {
            // A missing segment counts as 0, so "1.2" against "1.2.0" compares 1=1, 2=2, 0=0 and
            // returns false; "1.10" against "1.9" stops at 10 > 9 and returns true.
            int a = i < s.length ? Integer.parseInt(s[i]) : 0;
            int b = i < l.length ? Integer.parseInt(l[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    // 下载安装包到 外部存储/pellemex.apk
    public void downFile(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                    // Error status codes go to the catch, so downFial is reported instead of an
                    // error page being saved as the package.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length.
                    activity.setMax(response.body().contentLength());
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "pellemex.apk"));
                    byte[] buffer = new byte[4096];
                    int len;
                    int progress = 0;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        progress += len;
                        // Reports the cumulative byte count, not a percentage, after every read.
                        activity.downLoading(progress);
                    }
                    out.close();
                    in.close();
                    activity.downSuccess();
                } catch (Exception e) {
                    Log.i("流程：", "下载失败 " + e);
                    activity.downFial();
                }
            }
        }).start();
    }
}
