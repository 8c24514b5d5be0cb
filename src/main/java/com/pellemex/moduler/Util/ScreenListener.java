/*
 * Forwards screen-on, screen-off and unlock broadcasts to a listener. begin stores the listener
 * and registers a new receiver for the three actions. The receiver reads the field at each event,
 * so calling begin twice sends every event twice to the latest listener.
 */
package com.pellemex.moduler.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听开屏、锁屏和解锁
 */
public class ScreenListener {

    private Context mContext;
    private ScreenStateListener mScreenStateListener;

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    public ScreenListener(Context context) {
        mContext = context;
    }

    /**
     * Passing null makes the first event throw, since the receiver calls the listener without a
     * check.
     */
    public void begin(ScreenStateListener listener) {
        mScreenStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered from code, because the system only delivers screen on/off broadcasts to
        // receivers registered at run time.
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {// 开屏
                    mScreenStateListener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 锁屏
                    mScreenStateListener.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {// 解锁
                    mScreenStateListener.onUserPresent();
                }
            }
        }, filter);
    }
}
