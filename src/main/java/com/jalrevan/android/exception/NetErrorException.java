/*
 * Checked exception for network failures whose message is the net_error string resource, read once
 * when the class loads.
 */
package com.jalrevan.android.exception;

import com.jalrevan.android.R;
import com.jalrevan.android.tool.Utils;

public class NetErrorException extends Exception {

	private static final long serialVersionUID = -2383771584052428078L;

	private final static String errorMsg=Utils.getResourcesString(R.string.net_error);
	
	public NetErrorException(){
		super(errorMsg);
	}
	
}
