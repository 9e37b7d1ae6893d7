/*
 * Per-package settings a channel reads: productId goes into the login check form and the payment
 * ext, serverUrl prefixes /validateSid, and channelInfo names the channel.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * serverUrl is the fastaccess server's address, such as http://127.0.0.1:28889.
 */
public class BuildPackageInfo {

	private Integer productId;
	private String serverUrl;
	private ChannelInfo channelInfo;

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}

	public void setChannelInfo(ChannelInfo channelInfo) {
		this.channelInfo = channelInfo;
	}
}
