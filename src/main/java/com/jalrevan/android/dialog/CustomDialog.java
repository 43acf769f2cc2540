/*
 * Shows a centered alert whose title, message and button labels are filled in through the setters
 * after construction, and tells the listener which button closed it. The constructor inflates the
 * layout, caches its views and routes both buttons to the shared onClick, so the setters only
 * change views that already exist.
 */
package com.jalrevan.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalrevan.android.R;

/**
 * 仿iOS的提示框：标题、内容、一个或两个按钮。点击按钮后关闭，并把按钮类型
 * （CustomDialogListener.BUTTON_OK / BUTTON_NO）告诉监听者。
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

	private CustomDialogListener listener;
	private TextView titleTv;
	private TextView messageTv;
	private Button okBt;
	private Button noBt;
	private View btLine;

	/**
	 * The listener may be null, and then a click only closes the dialog. The window width is 80%
	 * of the screen: a 1080 px wide screen gives an 864 px dialog.
	 */
	public CustomDialog(Context context, CustomDialogListener listener) {
		super(context, R.style.AlertDialogIOSStyle);
		this.listener = listener;
		setContentView(R.layout.alertdialog_ios_layout);
		titleTv = (TextView) findViewById(R.id.alertdialog_title_tv);
		messageTv = (TextView) findViewById(R.id.alertdialog_message_tv);
		okBt = (Button) findViewById(R.id.alertdialog_ok_bt);
		noBt = (Button) findViewById(R.id.alertdialog_no_bt);
		btLine = findViewById(R.id.alertdialog_bt_line);
		okBt.setOnClickListener(this);
		noBt.setOnClickListener(this);
		// 宽度为屏幕的80%
		getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Setting a title makes its view visible, so a title that is never set keeps the visibility
	 * the layout gives it.
	 */
	public void setCustomTitle(String title) {
		titleTv.setText(title);
		titleTv.setVisibility(View.VISIBLE);
	}

	public void setCustomMessage(String message) {
		messageTv.setText(message);
		messageTv.setVisibility(View.VISIBLE);
	}

	public void setMessageGravity(int gravity) {
		messageTv.setGravity(gravity);
	}

	/**
	 * cancelText为null时只显示确定按钮
	 */
	public void setButtonText(String okText, String cancelText) {
		okBt.setText(okText);
		// A null cancelText hides the second button and its divider, leaving one button. A later
		// call with text shows both of them again.
		if (cancelText == null) {
			noBt.setVisibility(View.GONE);
			btLine.setVisibility(View.GONE);
		} else {
			noBt.setText(cancelText);
			noBt.setVisibility(View.VISIBLE);
			btLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener is told. Any clicked view other than okBt,
		// which here means noBt, maps to BUTTON_NO.
		dismiss();
		if (listener != null) {
			listener.onDialogClosed(v == okBt ? CustomDialogListener.BUTTON_OK
					: CustomDialogListener.BUTTON_NO);
		}
	}
}
