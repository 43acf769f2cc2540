/*
 * Holds a 23-byte key as a string and returns it either raw or with every bit inverted; the
 * setters accept either form.
 */
package com.jalrevan.android.igrs;

public class IGRSKey {
    private String serialNumber = "ABCDEFGHIJKLMNO";
    private String vendorInfo = "####";
    private String productInfo = "####";
    /**
     * The three parts total 23 characters, the length every buffer below uses.
     */
    private String keyStr=vendorInfo+productInfo+serialNumber;


    public byte[] getKey(){
    	byte[] buf=new byte[23];
    	// A key whose default-charset bytes number fewer than 23 makes arraycopy throw.
    	System.arraycopy(keyStr.getBytes(), 0, buf, 0, 23);
        return buf;
    }

    public void setKey(byte key[])
    {
        keyStr=new String(key);
    }

    public byte[] getKeyVerse()
    {
        byte buf[] = new byte[23];
        byte keybuf[] = getKey();
        for(int i = 0; i < 23; i++)
            buf[i] = (byte)~keybuf[i];

        return buf;
    }

    public void setKeyVerse(byte key[])
    {
        byte buf[] = new byte[23];
        for(int i = 0; i < 23; i++)
            buf[i] =(byte)( ~key[i]);
        
        keyStr=new String(buf);
    }

}
