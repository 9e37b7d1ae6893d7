/*
 * Names the channel sent in the login check; the Dangle test expects merchantId and appId from
 * extendInfo to reach the SDK init.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * extendInfo holds the channel's own settings as JSON.
 */
public class ChannelInfo {

	private String channel;
	private String extendInfo;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}
}
