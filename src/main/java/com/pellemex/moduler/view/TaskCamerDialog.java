/*
 * Shows a three-option picture dialog for taking a photo, picking from the album or cancelling.
 * The constructor inflates the layout and wires all three options to this class's onClick. onClick
 * sends the chosen option, with its label text, to the listener registered through
 * setTaskCamerOnClickListener and then dismisses the dialog.
 */
package com.pellemex.moduler.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pellemex.student.R;

public class TaskCamerDialog extends Dialog implements View.OnClickListener{
	View view;
	private Context context;
	TextView tv_task_photo;//拍照
	TextView tv_task_file;//相册文件
	TextView tv_task_canel;//取消
	private TaskCamearOnClickListener taskCamearOnClickListener;

	public interface TaskCamearOnClickListener{
		public void onNoClick(String canshu);//相册
        public void onYesClick(String canshu);//拍照
		
	}
	
	
	public TaskCamerDialog(Context context) {
		// Uses a platform Holo light dialog theme without an action bar rather than an app style.
		super(context,android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		this.context = context;
		view = getLayoutInflater().inflate(R.layout.dialog_create_picture, null ,false);
		setContentView(view);
		inttView();
	}
	private void inttView() {
		tv_task_canel = view.findViewById(R.id.dialog_createpicture_cancle);
		tv_task_photo = view.findViewById(R.id.dialog_create_picture_careme);
		tv_task_file = view.findViewById(R.id.dialog_createpicture_photoalbum);
		tv_task_canel.setOnClickListener(this);//取消
		tv_task_photo.setOnClickListener(this);//拍照
		tv_task_file.setOnClickListener(this);//相册
	}
	@Override
	public void onClick(View v) {
		  // Camera and album taps do nothing until a listener is set, and they do not even
		  // dismiss; cancel always dismisses and never calls the listener.
		  switch (v.getId()) {
	        case R.id.dialog_create_picture_careme:
	        	if (taskCamearOnClickListener != null) {
	        		String camer = tv_task_photo.getText().toString();
	        		// The camera option reports through onYesClick and the album option through
	        		// onNoClick, each with its on-screen label as the argument.
	        		taskCamearOnClickListener.onYesClick(camer);
	        		this.dismiss();
                }
	    	break;
	        case R.id.dialog_createpicture_cancle:
	        	this.dismiss();
		    	break;
	        case R.id.dialog_createpicture_photoalbum:
	        	if (taskCamearOnClickListener != null) {
	        		String photo = tv_task_file.getText().toString();
	        		taskCamearOnClickListener.onNoClick(photo);
	        		this.dismiss();
                }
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
	public void setTaskCamerOnClickListener(TaskCamearOnClickListener listener) {
		this.taskCamearOnClickListener = listener;
	}
}
