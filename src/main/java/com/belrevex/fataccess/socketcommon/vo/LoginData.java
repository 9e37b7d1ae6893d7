/*
 * The socket client sends this bean at login, and HClientTest expects the server to receive it
 * with the same JSON as client.getLoginData().
 */
package com.belrevex.fataccess.socketcommon.vo;

public class LoginData {

	private String accessToken;
	private String channel;
	private String channelUid;
	/**
	 * uid is a Long and productId an Integer, so unset values are null and fastjson leaves them
	 * out of the JSON.
	 */
	private Long uid;
	private Integer productId;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannelUid() {
		return channelUid;
	}

	public void setChannelUid(String channelUid) {
		this.channelUid = channelUid;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}
}
