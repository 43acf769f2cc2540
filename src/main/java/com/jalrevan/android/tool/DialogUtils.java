/*
 * Static helpers that show a message dialog, a cancelable progress dialog and three styles of
 * toast from anywhere in the app. Each call builds a new message dialog from the given activity.
 * The progress dialog and each toast style are kept in static fields, so later calls can close or
 * reuse them. Toasts are made from the application instance, not an activity, and every entry
 * point except displayToast(String,int) ignores a null or blank message.
 */
package com.jalrevan.android.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.dialog.CustomDialog;
import com.jalrevan.android.dialog.CustomDialogListener;
import com.jalrevan.android.dialog.CustomNormalToast;
import com.jalrevan.android.dialog.CustomToast;

public class DialogUtils {

	/**
	 * Holds the dialog from the latest showProgressDialogOfBase call until
	 * closeProgressDialogOfBase clears it; a second show replaces the reference, so close
	 * dismisses only the newest dialog.
	 */
	private static CustomCancelableProgressDialog progressDialog = null;
	
	private static CustomToast customToast = null;
	
	private static CustomNormalToast normalToast = null;
	
	/**
	 * Shared by every displayToast(String,int) call; it is built once with centered gravity and
	 * long duration, and after that only its view changes.
	 */
	public static Toast systemToast = null;
	
	/**
	 * Takes its OK and prompt texts from resources, and passes no listener and no second button
	 * text.
	 */
	public static void showMessageDialogOfDefaultSingleBtn(Activity mContext,String msg) {
		
		if (msg != null && msg.trim().length() > 0) {
			
			CustomDialog mInfoDia = new CustomDialog(mContext,null);
			
			mInfoDia.setButtonText(Utils.getResourcesString(R.string.dia_ok_str),null);
			
			mInfoDia.setCustomTitle(Utils.getResourcesString(R.string.dia_warm_prompt));
			
			mInfoDia.setCustomMessage(msg);
			
			mInfoDia.show();
		}
		
	}
	
	public static void showMessageDialog(Activity mContext,String title,String msg,
			String posBtn,String negBtn,CustomDialogListener listener) {
		
		// Only msg is checked here; title and button texts go to CustomDialog as given, null
		// included.
		if (msg != null && msg.trim().length() > 0) {
			
			CustomDialog mInfoDia = new CustomDialog(mContext,listener);
			
			mInfoDia.setCustomTitle(title);
			
			mInfoDia.setCustomMessage(msg);
			
			mInfoDia.setButtonText(posBtn, negBtn);
			
			mInfoDia.show();
		}
		
	}
	
	public static void showProgressDialogOfBase(Activity mContext,
			CustomCancelableProgressDialog.OnCancelProgressDiaListener cancelListener) {
		
		progressDialog = new CustomCancelableProgressDialog(mContext);
		
		progressDialog.setOnCancelProgressDiaListener(cancelListener);
		
		progressDialog.show();
	}
	
	public static void closeProgressDialogOfBase() {
		
		// The null check makes extra calls do nothing, and clearing the field drops the dismissed
		// dialog.
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public static void showNormalToast(String msg) {
		
		if(msg != null && msg.trim().length() > 0) {
			
			// The first call creates the toast and later calls reuse it and only swap the text;
			// below Ice Cream Sandwich the old one is cancelled before it is shown again.
			if(normalToast != null) {
				
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					normalToast.cancel();
				
			}else {
				normalToast = CustomNormalToast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
			}
			
			normalToast.setText(msg);

			normalToast.show();
		}
	}
	
	public static void showSuccToast(String msg) {
		displayToast(R.drawable.toast_succ,msg);
	}
	
	public static void showWarningToast(String msg) {
		displayToast(R.drawable.toast_warning,msg);
	}
	
	public static void showFailToast(String msg) {
		displayToast(R.drawable.toast_fail,msg);
	}
	
	/**
	 * Serves the success, warning and fail variants with one shared CustomToast, and sets the icon
	 * on every call, so the icon passed last is the one shown.
	 */
	private static void displayToast(int iconId,String msg) {
		
		if (msg != null && msg.trim().length() > 0) {
			
			if(customToast != null) {
				
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					customToast.cancel();
				
			}else {
				customToast = CustomToast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
			}
			
			customToast.setIcon(iconId);
			
			customToast.setText(msg);
			
			customToast.show();
		}
		
	}
	
	/**
	 * Inflates a new layout on each call and installs it on the shared systemToast. A resId of 0
	 * hides the image; otherwise the image shows that resource and the root gets 20 px padding on
	 * every side. msg must not be null, because it is trimmed directly.
	 */
	public static void displayToast(String msg,int resId) {
		
		LayoutInflater inflater = (LayoutInflater) MyApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
        View winView = inflater.inflate(R.layout.custom_toast2, null);
        ImageView img = (ImageView) winView.findViewById(R.id.img);
        TextView tv = (TextView) winView.findViewById(R.id.txt);
        
        if(resId != 0) {
        	winView.setPadding(20,20,20,20);
        	img.setVisibility(View.VISIBLE);
        	img.setBackgroundResource(resId);
        }else {
        	img.setVisibility(View.GONE);
        }
        
        if(msg.trim().length()>0) {
        	// The small top gap between image and text is added only when an image is shown.
        	if(resId != 0) {
        		tv.setPadding(0, 5, 0, 0);
        	}
        	
        	tv.setText(msg);
        }else {
        	tv.setVisibility(View.GONE);
        }
        
        if(systemToast == null) {
        	systemToast = new Toast(MyApplication.getInstance());
        	systemToast.setGravity(Gravity.CENTER, 0, 0);
        	systemToast.setDuration(Toast.LENGTH_LONG);
        }else {
        	// Before Honeycomb MR2 the showing toast is cancelled first; on newer versions the
        	// same toast just gets its new view.
        	if(SystemInfo.getPhoneSdkVersion() < Build.VERSION_CODES.HONEYCOMB_MR2)
				systemToast.cancel();
        }
        
        systemToast.setView(winView);
        
        systemToast.show();
	}
}
