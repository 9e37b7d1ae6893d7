/*
 * Runs after framing, so each msg is one whole frame body.
 */
package com.belrevex.fataccess.socketcommon;

import java.nio.charset.StandardCharsets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;

/**
 * Frame body to HObject: an int command id, then the value as JSON text in UTF-8.
 */
public class DataToHObject extends OneToOneDecoder {

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg) {
		ChannelBuffer buffer = (ChannelBuffer) msg;
		HObject hObject = new HObject();
		// Consumes the first 4 bytes as the id; a body shorter than 4 bytes throws
		// IndexOutOfBoundsException.
		hObject.setCommondId(buffer.readInt());
		// Decodes the readable bytes left after the id without moving the reader index.
		hObject.setValue(buffer.toString(StandardCharsets.UTF_8));
		return hObject;
	}
}
