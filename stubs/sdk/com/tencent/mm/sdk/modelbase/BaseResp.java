/*
 * Stand-in for the WeChat SDK's answer base: errCode 0 done, -1 failed, -2 cancelled by the user,
 * -5 unsupported; errStr a text for other codes (the stand-in sends none).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;
	public String errStr;

	public abstract int getType();
}
