/*
 * Status bar helpers: one paints the bar with a color resource, and the other switches its icons
 * and text between dark and light. A light bar needs both calls, as PeiYinZuoYeTiaoZhuan does.
 */
package com.pellemex.moduler.Util;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class ImmersiveUtlis {

    /**
     * 状态栏改成 colorRes 的颜色
     */
    public static void immersive(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * dark 为 true 时状态栏文字为深色（浅色背景用）
     */
    public static void setStatusBarFontDark(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags so other system UI bits survive; only the light-status-bar
        // bit changes.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
