/*
 * Checked exception for failed data requests; its message is the get_data_fail string resource,
 * looked up on each construction.
 */
package com.jalrevan.android.exception;

import com.jalrevan.android.R;
import com.jalrevan.android.tool.Utils;

public class RequestDataFailException extends Exception {

	private static final long serialVersionUID = -6797902676860980495L;

	public RequestDataFailException(){
		super(Utils.getResourcesString(R.string.get_data_fail));
	}
	
}
