/*
 * Loading dialog helpers. createLoadingDialog builds, shows and returns a non-cancelable dialog.
 * The caller must keep it and pass it to closeDialog, which can be called from any thread.
 */
package com.pellemex.moduler.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pellemex.student.R;

/**
 * 加载中的对话框
 */
public class WeiboDialogUtils {

    /**
     * 显示一个加载框，text 为下面的文字
     */
    public static Dialog createLoadingDialog(Context context, String text) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tv_loading = v.findViewById(R.id.tv_loading);
        tv_loading.setText(text);
        Dialog loadingDialog = new Dialog(context, R.style.mydialog);
        loadingDialog.setContentView(v);
        loadingDialog.setCancelable(false);//返回键不能关闭
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 关闭加载框；也会在网络请求的子线程里调用，所以放到主线程关闭
     */
    public static void closeDialog(final Dialog mDialogUtils) {
        // A null or already hidden dialog is ignored, so repeated closes do nothing.
        if (mDialogUtils != null && mDialogUtils.isShowing()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mDialogUtils.dismiss();
            } else {
                // The showing check runs on the calling thread; the dismiss itself runs later on
                // the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mDialogUtils.dismiss();
                    }
                });
            }
        }
    }
}
