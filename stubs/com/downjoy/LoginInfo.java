/* Stand-in for the channel's SDK, which can't be had here: see Downjoy. */
package com.downjoy;

public class LoginInfo {

	String umid, userName, nickName, token, msg;

	public LoginInfo(String umid, String userName, String nickName, String token) {
		this.umid = umid;
		this.userName = userName;
		this.nickName = nickName;
		this.token = token;
	}

	public String getUmid() {
		return umid;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getToken() {
		return token;
	}

	public String getMsg() {
		return msg;
	}
}
