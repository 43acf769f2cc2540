/*
 * Stand-in for the WeChat SDK's pay answer (type COMMAND_PAY_BY_WX), delivered to the app's
 * WXPayEntryActivity through IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
