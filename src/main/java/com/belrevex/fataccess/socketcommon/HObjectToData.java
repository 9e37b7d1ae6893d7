/*
 * Mirrors DataToHObject, producing a body that a length prefixer can then frame.
 */
package com.belrevex.fataccess.socketcommon;

import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * HObject to frame body: the command id, then the value as JSON text in UTF-8.
 */
public class HObjectToData extends OneToOneEncoder {

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) {
		HObject hObject = (HObject) msg;
		// The value is serialized whatever its type, so a String becomes a quoted JSON string and
		// not raw text, and a null value gives the text null.
		byte[] json = JSON.toJSONString(hObject.getValue()).getBytes(StandardCharsets.UTF_8);
		// The capacity is exact: 4 bytes for the int id plus the UTF-8 length, so the JSON {}
		// needs 4 + 2 = 6 bytes.
		ChannelBuffer buffer = ChannelBuffers.buffer(4 + json.length);
		buffer.writeInt(hObject.getCommondId());
		buffer.writeBytes(json);
		return buffer;
	}
}
