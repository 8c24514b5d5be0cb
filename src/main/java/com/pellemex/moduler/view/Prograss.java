/*
 * Builds a dialog holding a progress bar set to the given value, shows it at once and returns it
 * so the caller can close it later.
 */
package com.pellemex.moduler.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.pellemex.student.R;

public class Prograss {
	/**
	 * Shows the progress, number out of 100, in a dialog; close it with WeiboDialogUtils.closeDialog.
	 */
	public static Dialog loadingprograss(final Context context, int number) {		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_jiazai, null);
		ProgressBar pro = view.findViewById(R.id.pro);
		// ProgressBar clamps the value into its range, so numbers below 0 or above 100 show as
		// empty or full.
		pro.setProgress(number);
		pro.setMax(100);	
		Dialog dialog = new Dialog(context, R.style.mydialog);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
	 
}
