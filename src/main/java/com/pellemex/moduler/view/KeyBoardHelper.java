/*
 * Detects the soft keyboard by watching layout. The constructor hooks a global layout listener on
 * the decor view. Each layout measures how much of the screen the visible window frame leaves
 * uncovered at the bottom. keyboardHeight remembers whether the keyboard is open, so pop and close
 * are each reported once per change.
 */
package com.pellemex.moduler.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出和收起：比较窗口可见区域的底部和屏幕高度
 */
public class KeyBoardHelper {

    private Activity activity;
    /**
     * Read once in the constructor.
     */
    private int screenHeight;
    private int keyboardHeight;//键盘收起时为0
    private OnKeyBoardStatusChangeListener onKeyBoardStatusChangeListener;

    public interface OnKeyBoardStatusChangeListener {
        void OnKeyBoardPop(int keyboardHeight);

        void OnKeyBoardClose(int oldKeyboardHeight);
    }

    public KeyBoardHelper(Activity activity) {
        this.activity = activity;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public void setOnKeyBoardStatusChangeListener(OnKeyBoardStatusChangeListener listener) {
        this.onKeyBoardStatusChangeListener = listener;
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View decorView = activity.getWindow().getDecorView();
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            // E.g. screen 1920 and frame bottom 1100 give 820, which is above 1920/4 = 480, so the
            // keyboard counts as open; a 130 px bar stays below that limit.
            int height = screenHeight - rect.bottom;
            // 被挡住超过屏幕的1/4才算键盘（导航栏之类不算）
            if (height > screenHeight / 4) {
                // Only the first reading reports; later height changes while the keyboard is open
                // are neither reported nor stored.
                if (keyboardHeight == 0) {
                    keyboardHeight = height;
                    if (onKeyBoardStatusChangeListener != null) {
                        onKeyBoardStatusChangeListener.OnKeyBoardPop(height);
                    }
                }
            } else if (keyboardHeight != 0) {
                // The close callback gets the height recorded when the keyboard opened.
                int oldKeyboardHeight = keyboardHeight;
                keyboardHeight = 0;
                if (onKeyBoardStatusChangeListener != null) {
                    onKeyBoardStatusChangeListener.OnKeyBoardClose(oldKeyboardHeight);
                }
            }
        }
    };
}
