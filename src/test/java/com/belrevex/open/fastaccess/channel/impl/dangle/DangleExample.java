/*
 * Prints rather than asserts: ShadowLog.stream sends every Android log entry, SDK calls included,
 * to standard output, and one proxy serves as all four callbacks.
 */
package com.belrevex.open.fastaccess.channel.impl.dangle;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.*;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part against the stand-in server (see README): init, login, role data, pay and exit,
 * printing each callback and each call that reaches the channel's SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class DangleExample {

	private boolean answered;

	/**
	 * A dynamic proxy that implements all four callback interfaces; each call prints its method
	 * name and its arguments as JSON, then sets answered. Returning null suits their void methods.
	 */
	private final Object printer = Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {InitCallback.class, LoginCallback.class, PayCallback.class, ExitCallback.class},
			(proxy, method, args) -> {
				System.out.println(method.getName() + " " + JSON.toJSONString(args));
				answered = true;
				return null;
			});

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		ChannelInfo channelInfo = new ChannelInfo();
		channelInfo.setChannel("dangle");
		channelInfo.setExtendInfo("{\"merchantId\":\"1\",\"appId\":\"1\",\"serverSeqNum\":\"1\",\"appKey\":\"key\"}");
		BuildPackageInfo info = new BuildPackageInfo();
		info.setProductId(137);
		// Override with -Dfastaccess.server, whose URL must reach the HTTP login check.
		info.setServerUrl(System.getProperty("fastaccess.server", "http://127.0.0.1:28889"));
		info.setChannelInfo(channelInfo);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DANGLEChannelInterfaceImpl channel = new DANGLEChannelInterfaceImpl(info);
		channel.applicationInit(activity, (InitCallback) printer, (LoginCallback) printer, (PayCallback) printer);
		// Cleared after init, whose callback already set it, so the loop below waits for the login
		// answer.
		answered = false;
		channel.login(activity, null);
		// Up to 200 rounds of 50 ms, about 10 seconds, idling the main looper so the answer
		// validateSid posted runs.
		for (int i = 0; i < 200 && !answered; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		channel.setUserExtData(activity, Map.of("ACTION", "3", "ZONE_ID", "1", "ZONE_NAME", "Server001",
				"ROLE_ID", "r1", "ROLE_NAME", "Hero", "ROLE_LEVEL", "1"));
		// The price 600 is in fen.
		channel.pay(activity, "60 gems", 600, "order-1");
		channel.exit(activity, null, (ExitCallback) printer);
	}
}
