/*
 * Login result from the server check: uid identifies the player in the payment ext and the role
 * data, and the test expects accessToken to be a 36-character UUID.
 */
package com.belrevex.open.fastaccess.channel;

public class UserLoginResponse {

	private Long uid;
	private String accessToken;

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
