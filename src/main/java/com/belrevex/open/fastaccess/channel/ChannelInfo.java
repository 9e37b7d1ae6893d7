package com.belrevex.open.fastaccess.channel;

public class ChannelInfo {

	private String channel;

	/**
	 * The channel's own settings, as JSON.
	 */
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
