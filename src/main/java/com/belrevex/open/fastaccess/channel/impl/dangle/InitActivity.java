/*
 * Activity that starts Downjoy SDK init through DANGLEChannelInterfaceImpl.impl, which must
 * already be constructed, passing itself as the Activity, then finishes immediately.
 */
package com.belrevex.open.fastaccess.channel.impl.dangle;

import android.app.Activity;
import android.os.Bundle;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

public class InitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		LogUtil.d("dangle InitActivity start");
		// 在activity的onCreate方法中调用
		DANGLEChannelInterfaceImpl.impl.dangJoySdkInit(this);

		finish();
	}

}
