/*
 * Gives the role creation time that role data reports, keeping it in the private SharedPreferences
 * file fastaccess_role so it survives restarts of the app.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;

import java.util.Map;

public class GameInfoUtil {

	/**
	 * Answered synchronously, before getCreateRoleTime returns; onFile carries the reason nothing
	 * was submitted.
	 */
	public interface CreateRoleTimeCallback {

		void onSuccess(long createRoleTime);

		void onFile(String msg);
	}

	/**
	 * The role's creation time in seconds: recorded on the device the first time this product,
	 * user and role is reported, and answered from there after.
	 */
	public static void getCreateRoleTime(Context context, BuildPackageInfo buildPackageInfo, UserLoginResponse user,
			Map<String, String> userExtData, CreateRoleTimeCallback callback) {
		// userExtData must not be null, because it is read before the user check.
		String roleId = userExtData.get("ROLE_ID");
		if (user == null) {
			callback.onFile("no user logged in: role data not submitted");
			return;
		}
		if (Strings.isNullOrEmpty(roleId)) {
			callback.onFile("ROLE_ID is empty: role data not submitted");
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences("fastaccess_role", Context.MODE_PRIVATE);
		// For example, product 137, uid 10000 and role r1 give the key 137_10000_r1.
		String key = buildPackageInfo.getProductId() + "_" + user.getUid() + "_" + roleId;
		long createRoleTime = prefs.getLong(key, 0);
		// 0 means no record, since a stored time is always a positive count of seconds.
		if (createRoleTime == 0) {
			createRoleTime = System.currentTimeMillis() / 1000;
			// apply updates the in-memory values at once and writes them to disk in the
			// background.
			prefs.edit().putLong(key, createRoleTime).apply();
		}
		callback.onSuccess(createRoleTime);
	}
}
