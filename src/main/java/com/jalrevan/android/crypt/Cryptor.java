/*
 * Declares native encrypt, decrypt, file-checksum and is-encrypted routines, loading the Crypt
 * library when the class initializes.
 */
package com.jalrevan.android.crypt;

public class Cryptor {
	static {
		System.loadLibrary("Crypt");
	}
	public static native byte[] encrypt(byte[] input);
	public static native byte[] decrypt(byte[] input);

	public static native String getFileChecksum(String filePath);

	public static native boolean isEncrypted(byte[] input);
}
