/*
 * Shows a confirm/cancel prompt with the given message text. The constructor inflates the layout,
 * sets the message and routes both buttons to onClick. onClick calls the matching listener method
 * when a listener is set and dismisses the dialog either way.
 */
package com.pellemex.moduler.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellemex.student.R;

public class TooDialog extends Dialog implements View.OnClickListener {

	private LinearLayout ll_promptdiaog;
	private View view;
	private Display display;
	private ToopromtOnClickListener toopromtOnClickListener;
	TextView tv_toopromptdiaog_neirong;
	Button bt_toopromptdiaog_quedding;
	Button bt_toopromptdiaog_quxiao;

	public interface ToopromtOnClickListener {
		public void onYesClick();
		public void onCannel();
	}

	public TooDialog(Context context, String neirong) {
		super(context, R.style.mydialog);
		view = getLayoutInflater().inflate(R.layout.too_dialog, null, false);
		tv_toopromptdiaog_neirong = view
				.findViewById(R.id.tv_toopromptdiaog_neirong);
		tv_toopromptdiaog_neirong.setText(neirong);
		bt_toopromptdiaog_quedding = view
				.findViewById(R.id.bt_toopromptdiaog_quedding);
		bt_toopromptdiaog_quedding.setOnClickListener(this);
		bt_toopromptdiaog_quxiao = view.findViewById(R.id.bt_toopromptdiaog_quxiao);
		bt_toopromptdiaog_quxiao.setOnClickListener(this);
		setContentView(view);
		// Touches outside the dialog do not close it, so the user has to press a button; the back
		// key still cancels it without calling the listener.
		this.setCanceledOnTouchOutside(false);
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_toopromptdiaog_quedding:
			if (toopromtOnClickListener != null) {
				toopromtOnClickListener.onYesClick();
			}
			dismiss();
			break;
		case R.id.bt_toopromptdiaog_quxiao:
			if (toopromtOnClickListener != null) {
				// Cancel reports through onCannel and then dismisses; the listener is optional,
				// because both buttons dismiss even without one.
				toopromtOnClickListener.onCannel();
			}
			dismiss();
		default:
			break;
		}
	}

	public void setToopromtOnClickListener(ToopromtOnClickListener listener) {
		this.toopromtOnClickListener = listener;
	}

}
