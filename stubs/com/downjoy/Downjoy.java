/*
 * Stand-in for the channel's sign-in and billing SDK, which can't be had here: only the members the
 * plug-in calls, each dialog answering at once and each call logged under the tag "Downjoy". Login
 * gives the stand-in account (2000), or 2002 when cancelLogin is set; payment is unpaid (2001)
 * unless a test sets paid.
 */
package com.downjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Downjoy {

	public static LoginInfo account = new LoginInfo("stand-in-umid", "standin", "Stand-in", "stand-in-token");
	public static boolean cancelLogin;
	public static boolean paid;
	private static Downjoy instance;
	private LogoutListener logoutListener;

	public static Downjoy getInstance(Activity activity, String merchantId, String appId, String serverSeqNum,
			String appKey, InitListener initListener) {
		log("init " + activity.getClass().getSimpleName() + " " + merchantId + " " + appId);
		if (instance == null) {
			instance = new Downjoy();
		}
		initListener.onInitComplete();
		return instance;
	}

	public static Downjoy getInstance() {
		return instance;
	}

	private static void log(String msg) {
		Log.i("Downjoy", msg);
	}

	public void showDownjoyIconAfterLogined(boolean show) {
	}

	public void setInitLocation(int location) {
	}

	public void setLogoutListener(LogoutListener logoutListener) {
		this.logoutListener = logoutListener;
	}

	public void openLoginDialog(Activity activity, CallbackListener<LoginInfo> listener) {
		if (!cancelLogin) {
			listener.callback(2000, account);
			return;
		}
		LoginInfo cancelled = new LoginInfo(null, null, null, null);
		cancelled.msg = "login cancelled";
		listener.callback(2002, cancelled);
	}

	public void openPaymentDialog(Activity activity, float money, String productName, String body, String transNo,
			String ext, String zoneId, String zoneName, String playerId, String playerName,
			CallbackListener<String> listener) {
		log("pay " + money + " " + productName + " " + ext);
		listener.callback(paid ? 2000 : 2001, (paid ? "paid " : "unpaid ") + money + " yuan for " + productName);
	}

	public void openExitDialog(Activity activity, CallbackListener<String> listener) {
		listener.callback(2000, "exit");
	}

	public void openMemberCenterDialog(Activity activity) {
		log("member centre: logout");
		logoutListener.onLogoutSuccess();
	}

	public void logout(Context context) {
		log("logout");
	}

	public void submitGameRoleData(String zoneId, String zoneName, String roleId, String roleName, String roleCTime,
			String roleLevelMTime, String roleLevel, ResultListener listener) {
		log("submitGameRoleData " + zoneId + " " + zoneName + " " + roleId + " " + roleName + " " + roleCTime + " " + roleLevel);
		listener.onResult(true);
	}

	public void pause() {
		log("pause");
	}

	public void resume(Activity activity) {
		log("resume");
	}

	public void destroy() {
		log("destroy");
	}
}
