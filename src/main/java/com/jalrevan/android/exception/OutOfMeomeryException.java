/*
 * Checked exception with a fixed message, separate from the JVM's OutOfMemoryError.
 */
package com.jalrevan.android.exception;

public class OutOfMeomeryException extends Exception {

	private static final long serialVersionUID = -2383771584052428078L;

	public OutOfMeomeryException(){
		super("OutOfMeomeryException");
	}
	
}
