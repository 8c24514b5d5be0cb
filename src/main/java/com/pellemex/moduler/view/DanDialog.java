package com.pellemex.moduler.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellemex.student.R;

/**
 * 只有一个确定按钮的提示框，标题为“提示”
 */
public class DanDialog extends Dialog implements View.OnClickListener {

	View view;
	TextView textView1;
	TextView tv_promptdiaog_neirong;
	Button bt_promptdiaog_quedding;
	private promtOnClickListener promtOnClickListener;

	public interface promtOnClickListener {
		public void onYesClick();
	}

	public DanDialog(Context context, String neirong) {
		super(context, R.style.mydialog);
		view = getLayoutInflater().inflate(R.layout.d_dialog, null, false);
		textView1 = (TextView) view.findViewById(R.id.textView1);
		textView1.setText("提示");
		tv_promptdiaog_neirong = (TextView) view
				.findViewById(R.id.tv_promptdiaog_neirong);
		tv_promptdiaog_neirong.setText(neirong);
		bt_promptdiaog_quedding = (Button) view
				.findViewById(R.id.bt_promptdiaog_quedding);
		bt_promptdiaog_quedding.setOnClickListener(this);
		setContentView(view);
		// 点击外面不关闭
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_promptdiaog_quedding:
			// 监听可以不设置，点确定都会关闭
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
	 */
	public void setpromtOnClickListener(promtOnClickListener listener) {
		this.promtOnClickListener = listener;
	}

}
