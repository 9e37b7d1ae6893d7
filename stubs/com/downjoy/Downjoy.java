/*
 * Stand-in for the channel's sign-in and billing SDK, which can't be had here: only the members
 * the plug-in calls. Every dialog answers at once. Login answers 2000 with the stand-in account
 * (or 2002 once cancelLogin is set); payment answers 2001, unpaid, unless a test sets paid. Each
 * call is logged under the tag "Downjoy".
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
		Log.i("Downjoy", "init " + activity.getClass().getSimpleName() + " " + merchantId + " " + appId);
		if (instance == null) {
			instance = new Downjoy();
		}
		initListener.onInitComplete();
		return instance;
	}

	public static Downjoy getInstance() {
		return instance;
	}

	public void showDownjoyIconAfterLogined(boolean show) {
	}

	public void setInitLocation(int location) {
	}

	public void setLogoutListener(LogoutListener logoutListener) {
		this.logoutListener = logoutListener;
	}

	public void openLoginDialog(Activity activity, CallbackListener<LoginInfo> listener) {
		if (cancelLogin) {
			LoginInfo info = new LoginInfo(null, null, null, null);
			info.msg = "login cancelled";
			listener.callback(2002, info);
		} else {
			listener.callback(2000, account);
		}
	}

	public void openPaymentDialog(Activity activity, float money, String productName, String body, String transNo,
			String ext, String zoneId, String zoneName, String playerId, String playerName,
			CallbackListener<String> listener) {
		Log.i("Downjoy", "pay " + money + " " + productName + " " + ext);
		String order = money + " yuan for " + productName;
		listener.callback(paid ? 2000 : 2001, paid ? "paid " + order : "unpaid " + order);
	}

	public void openExitDialog(Activity activity, CallbackListener<String> listener) {
		listener.callback(2000, "exit");
	}

	public void openMemberCenterDialog(Activity activity) {
		Log.i("Downjoy", "member centre: logout");
		logoutListener.onLogoutSuccess();
	}

	public void logout(Context context) {
		Log.i("Downjoy", "logout");
	}

	public void submitGameRoleData(String zoneId, String zoneName, String roleId, String roleName, String roleCTime,
			String roleLevelMTime, String roleLevel, ResultListener listener) {
		Log.i("Downjoy", "submitGameRoleData " + zoneId + " " + zoneName + " " + roleId + " " + roleName + " "
				+ roleCTime + " " + roleLevel);
		listener.onResult(true);
	}

	public void pause() {
		Log.i("Downjoy", "pause");
	}

	public void resume(Activity activity) {
		Log.i("Downjoy", "resume");
	}

	public void destroy() {
		Log.i("Downjoy", "destroy");
	}
}
