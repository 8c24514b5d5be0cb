/*
 * Runs when the app process starts: opens the private pellemex preferences store, keeps it and one
 * shared editor in static fields, then initialises Request with this application.
 */
package com.pellemex;

import android.app.Application;
import android.content.SharedPreferences;

import com.pellemex.moduler.Https.Request;

public class MyApplicaion extends Application {

    public static SharedPreferences share;
    public static SharedPreferences.Editor editor;
    public static String cid = "";//推送的clientid（应用里没有推送服务，保持为空）

    @Override
    public void onCreate() {
        super.onCreate();
        share = getSharedPreferences("pellemex", MODE_PRIVATE);
        editor = share.edit();
        Request.intoRequest(this);//Request.Post 用的 AbHttpUtil 在这里创建
    }
}
