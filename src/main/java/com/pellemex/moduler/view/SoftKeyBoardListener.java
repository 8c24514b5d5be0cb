/*
 * Adapts KeyBoardHelper to show/hide callbacks: pop becomes keyBoardShow with the keyboard height,
 * and close becomes keyBoardHide with the height the keyboard had when it opened.
 */
package com.pellemex.moduler.view;

import android.app.Activity;

/**
 * 软键盘显示/隐藏的监听，用 KeyBoardHelper 实现
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        // Each call builds another helper with its own layout listener on the activity, so calling
        // twice reports every change twice.
        new KeyBoardHelper(activity).setOnKeyBoardStatusChangeListener(new KeyBoardHelper.OnKeyBoardStatusChangeListener() {
            @Override
            public void OnKeyBoardPop(int keyboardHeight) {
                listener.keyBoardShow(keyboardHeight);
            }

            @Override
            public void OnKeyBoardClose(int oldKeyboardHeight) {
                listener.keyBoardHide(oldKeyboardHeight);
            }
        });
    }
}
