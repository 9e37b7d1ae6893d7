/*
 * Stand-in for the fastaccess server, which can't be had here. TCP push side on 127.0.0.1:port
 * (default 28888) with HClient's frames and codec; each ChargeOrder JSON line on standard input goes
 * to the logged-in client with its uid. The channel login check is served over HTTP on port + 1.
 */
package com.belrevex.fastaccess.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.fataccess.socketcommon.*;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;
import com.belrevex.fataccess.socketcommon.vo.LoginData;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.*;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.LengthFieldPrepender;

public class StandInServer {

	public final BlockingQueue<LoginData> logins = new LinkedBlockingQueue<LoginData>();
	private final Map<Long, Channel> clients = new ConcurrentHashMap<Long, Channel>();
	private final Map<String, Long> uids = new HashMap<String, Long>();
	private ServerBootstrap bootstrap;
	private Channel listener;
	private HttpServer http;

	public void start(int port) throws IOException {
		bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(() -> Channels.pipeline(new LengthFieldBasedFrameDecoder(10240, 0, 2, 0, 2),
				new LengthFieldPrepender(2), new DataToHObject(), new HObjectToData(), new SimpleChannelUpstreamHandler() {
					@Override
					public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
						HObject hObject = (HObject) e.getMessage();
						if (hObject.getCommondId() == Commands.login.getId()) {
							System.out.println("login: " + hObject.getValue());
							LoginData loginData = JSON.parseObject((String) hObject.getValue(), LoginData.class);
							clients.put(loginData.getUid(), e.getChannel());
							logins.add(loginData);
						}
					}
				}));
		listener = bootstrap.bind(new InetSocketAddress("127.0.0.1", port));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port + 1), 0);
		http.createContext("/validateSid", exchange -> {
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			byte[] answer = JSON.toJSONBytes(validateSid(form));
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		http.start();
	}

	/**
	 * A non-empty sessionId gets a uid that stays the same for its channel and channelUid, and a
	 * fresh accessToken.
	 */
	private synchronized JSONObject validateSid(Map<String, String> form) {
		JSONObject result = new JSONObject();
		String sessionId = form.get("sessionId");
		boolean valid = sessionId != null && !sessionId.isEmpty();
		result.put("success", valid);
		if (!valid) {
			result.put("message", "sessionId is empty");
			return result;
		}
		JSONObject user = new JSONObject();
		user.put("uid", uids.computeIfAbsent(form.get("channel") + ":" + form.get("channelUid"), k -> 10000L + uids.size()));
		user.put("accessToken", UUID.randomUUID().toString());
		result.put("value", user);
		return result;
	}

	/**
	 * Pushes a ChargeOrder in JSON to the logged-in client with its uid; false when there is none.
	 */
	public boolean push(String json) {
		ChargeOrder order = JSON.parseObject(json, ChargeOrder.class);
		Channel channel = clients.get(order.getUid());
		if (channel == null || !channel.isConnected()) {
			return false;
		}
		HObject hObject = new HObject();
		hObject.setCommondId(Commands.charge.getId());
		hObject.setValue(order);
		channel.write(hObject);
		return true;
	}

	public void stop() {
		for (Channel client : clients.values()) {
			client.close().awaitUninterruptibly();
		}
		listener.close().awaitUninterruptibly();
		bootstrap.releaseExternalResources();
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 28888;
		StandInServer server = new StandInServer();
		server.start(port);
		System.out.println("listening on 127.0.0.1:" + port + ", login check on port " + (port + 1));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			if (!line.trim().isEmpty()) {
				System.out.println(server.push(line) ? "pushed" : "no client with that uid");
			}
		}
	}
}
