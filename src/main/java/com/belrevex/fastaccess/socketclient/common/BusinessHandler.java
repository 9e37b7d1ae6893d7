/*
 * Last upstream handler of the client pipeline: each message is cast to HObject and passed to
 * HServices, which routes it by command id.
 */
package com.belrevex.fastaccess.socketclient.common;

import com.belrevex.fataccess.socketcommon.HObject;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

public class BusinessHandler extends SimpleChannelUpstreamHandler {

	private final HServices hServices;

	public BusinessHandler(HServices hServices) {
		this.hServices = hServices;
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		// The cast needs a decoder such as DataToHObject earlier in the pipeline, because any
		// other message type throws ClassCastException here.
		hServices.handle((HObject) e.getMessage());
	}
}
