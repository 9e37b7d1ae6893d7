/*
 * Every method takes the game's Context, and the Dangle test shows that applicationInit needs an
 * Activity there. Apart from hasAccountManage, results come back only through the callbacks.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import java.util.Map;

/**
 * The calls a game makes on a channel.
 */
public interface ChannelInterface {

	void applicationInit(Context ctx, InitCallback initCallback, LoginCallback loginCallback, PayCallback payCallback);

	void login(Context ctx, Object customParam);

	/**
	 * price is in fen: the test expects 150 to reach the SDK as 1.5.
	 */
	void pay(Context ctx, String productName, Integer price, String callbackInfo);

	void switchAccount(Context ctx);

	void logout(Context context, Object customParam);

	void onPause(Context context);

	void onResume(Context context);

	void exit(Context context, Object customParam, ExitCallback exitCallback);

	void onDestroy(Context context);

	void accountManage(Context context, Object customParam);

	boolean hasAccountManage();

	/**
	 * GameInfoUtil reads ROLE_ID from this map; the test also passes ZONE_ID, ZONE_NAME,
	 * ROLE_NAME, ROLE_LEVEL and ACTION.
	 */
	void setUserExtData(Context context, Map<String, String> userExtData);
}
