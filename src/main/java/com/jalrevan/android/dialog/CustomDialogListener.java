/*
 * Callback reporting which button closed a dialog, as BUTTON_OK or BUTTON_NO.
 */
package com.jalrevan.android.dialog;

public interface CustomDialogListener {

	public final static int BUTTON_OK=1;
	public final static int BUTTON_NO=3;
	
	public void onDialogClosed(int buttonType);

}
