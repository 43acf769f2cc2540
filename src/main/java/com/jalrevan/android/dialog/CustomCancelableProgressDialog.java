/*
 * Progress dialog showing a custom layout with a rotating loading view. Normal cancelling is
 * turned off, so the back key instead calls the registered listener and dismisses the dialog. show
 * starts the animation once loadingView exists; super.show runs onCreate on the first show, which
 * finds that view.
 */
package com.jalrevan.android.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jalrevan.android.R;
import com.jalrevan.android.customview.LoadingRotateLinearLayout;

public class CustomCancelableProgressDialog extends ProgressDialog{
	
	public CustomCancelableProgressDialog(Context context) {
		super(context,R.style.AlertDialogIOSStyle);
	}
	public CustomCancelableProgressDialog(Context context,OnCancelProgressDiaListener listener){
		super(context,R.style.AlertDialogIOSStyle);
		this.listener=listener;
	}
	
	private OnCancelProgressDiaListener listener=null;
	
	/**
	 * 设置事件回调监听
	 * @param listener
	 */
	public void setOnCancelProgressDiaListener(OnCancelProgressDiaListener listener){
		this.listener=listener;
	}
	private LoadingRotateLinearLayout loadingView=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_progress_dialog);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		loadingView = (LoadingRotateLinearLayout)this.findViewById(R.id.loadingView);
	}
	public void setInfo(String info){
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(listener!=null){
				listener.onCancelProgressDia();
				this.dismiss();
			}
		}
		
		// Every key is consumed; back with no listener does nothing, so the dialog stays open.
		return true;
	}
	
	/**
	 * Notified when back is pressed, just before the dialog is dismissed.
	 */
	public interface OnCancelProgressDiaListener{
		public void onCancelProgressDia();
	}
	
	@Override
	public void show() {
		super.show();
		if(loadingView!=null){
			loadingView.addAnimationImageView();
		}
	}
}
