/*
 * Builds a loading dialog from the dialog_load layout and the dialog style, centered on screen
 * with a light dim behind it. A new dialog is made on each call, and the caller must show and
 * dismiss it.
 */
package com.jx.sleepzuoyou.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.jx.sleepzuoyou.R;

public class LoadingUtil {

	 public static Dialog getLoadingDialog(Context context){
		 	//自定义布局的它自定义样式。
	        Dialog loadingDialog = new Dialog(context, R.style.dialog);  
	        View view = LayoutInflater.from(context).inflate(R.layout.dialog_load, null);
	        loadingDialog.setContentView(view);
	        Window window = loadingDialog.getWindow();
	        window.setGravity(Gravity.CENTER);
	        // At 0.1 the screen behind is only slightly darkened; 0 would leave it undimmed and 1
	        // would make it fully black.
	        window.setDimAmount(0.1f);
	        return loadingDialog;
	 }  
}
