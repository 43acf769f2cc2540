/*
 * Stand-in for the Baidu Mobstat analytics SDK: events are accepted and nothing is recorded or sent.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onEvent(Context context, String eventId, String label) {
	}
}
