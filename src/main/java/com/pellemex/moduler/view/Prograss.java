package com.pellemex.moduler.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.pellemex.student.R;

public class Prograss {
	/**
	 * Progress and max both take number.
	 */
	public static void loadingprograss(final Context context, int number) {		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_jiazai, null);
		ProgressBar pro = (ProgressBar) view.findViewById(R.id.pro);
		pro.setProgress(number);
		// With the default max of 100, a number of 50 ends as 50 of 50, a full bar.
		pro.setMax(number);	
	}
	 
}
