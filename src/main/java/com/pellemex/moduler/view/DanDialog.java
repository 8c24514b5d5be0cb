/*
 * One-button notice dialog: hands TuiSongDia the fixed title 提示 and the given message.
 */
package com.pellemex.moduler.view;

import android.content.Context;

/**
 * 只有一个确定按钮的提示框，标题为“提示”（TuiSongDia 的界面和按钮）
 */
public class DanDialog extends TuiSongDia {

	public interface promtOnClickListener {
		public void onYesClick();
	}

	public DanDialog(Context context, String neirong) {
		super(context, "提示", neirong);
	}

}
