/*
 * Shows a one-button notice dialog with a title and a message. The constructor fills in both texts
 * and wires the confirm button to onClick, which calls the registered listener, if any, and then
 * dismisses the dialog.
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

public class TuiSongDia extends Dialog implements View.OnClickListener {

	Context context;
	View view;
	TextView textView1;
	TextView tv_promptdiaog_neirong;
	Button bt_promptdiaog_quedding;
	private LinearLayout ll_promptdiaog;
	private Display display;
	/**
	 * Holds a DanDialog.promtOnClickListener; the nested promtOnClickListener declared below is a
	 * separate type and is not what setpromtOnClickListener accepts.
	 */
	private DanDialog.promtOnClickListener promtOnClickListener;

	public interface promtOnClickListener {
		public void onYesClick();
	}

	public TuiSongDia(Context context, String title, String neirong) {
		super(context, R.style.mydialog);
		view = getLayoutInflater().inflate(R.layout.d_dialog, null, false);
		textView1 = view.findViewById(R.id.textView1);
		textView1.setText(title);
		tv_promptdiaog_neirong = view
				.findViewById(R.id.tv_promptdiaog_neirong);
		tv_promptdiaog_neirong.setText(neirong);
		bt_promptdiaog_quedding = view
				.findViewById(R.id.bt_promptdiaog_quedding);
		bt_promptdiaog_quedding.setOnClickListener(this);
		setContentView(view);
		// Only the confirm button or the back key close the dialog; touches outside it are
		// ignored.
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_promptdiaog_quedding:
			if (promtOnClickListener != null) {
				promtOnClickListener.onYesClick();
			}
			dismiss();

			break;
		default:
			break;
		}
	}

	/**
	 * 设置按钮的点击事件
	 * 
	 * @param listener
	 */
	public void setpromtOnClickListener(DanDialog.promtOnClickListener listener) {
		this.promtOnClickListener = listener;
	}

}
