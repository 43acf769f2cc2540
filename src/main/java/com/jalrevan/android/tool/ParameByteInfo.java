/*
 * Mutable holder that pairs a length byte array with a content byte array. The constructor and
 * setters store the given references without copying, and with the empty constructor both start
 * null.
 */
package com.jalrevan.android.tool;

public class ParameByteInfo {

	private byte[] lenByte = null;
	private byte[] contentByte = null;
	
	public ParameByteInfo() {
		
	}
	
	public ParameByteInfo(byte[] lenByte,byte[] contentByte) {
		this.lenByte = lenByte;
		this.contentByte = contentByte;
	}
	
	public byte[] getLenByte() {
		return lenByte;
	}
	
	public void setLenByte(byte[] lenByte) {
		this.lenByte = lenByte;
	}
	public byte[] getContentByte() {
		return contentByte;
	}
	public void setContentByte(byte[] contentByte) {
		this.contentByte = contentByte;
	}
	
}
