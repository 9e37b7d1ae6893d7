/*
 * Debug logging under the tag fastaccess, which the role data test reads back.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.util.Log;

public class LogUtil {

	public static void d(String msg) {
		Log.d("fastaccess", msg);
	}
}
