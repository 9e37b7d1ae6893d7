/*
 * A successful login carries the uid and accessToken from the server check; a failed one carries
 * its ReturnValue, whose message gives the reason.
 */
package com.belrevex.open.fastaccess.channel;

public interface LoginCallback {

	void onLoginSuccess(UserLoginResponse user, Object customParam);

	void onLoginFailed(ReturnValue<UserLoginResponse> returnValue, Object customParam);

	void onLogout(Object customParam);

	void onLogoutFailed(String msg);
}
