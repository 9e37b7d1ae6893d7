package com.belrevex.fastaccess.socketclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrevex.fastaccess.server.StandInServer;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;
import com.belrevex.fataccess.socketcommon.vo.LoginData;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HClientTest {

	private static final String ORDER = "{\"orderId\":\"%s\",\"uid\":2005496218,\"amount\":600,\"callbackInfo\":\"cb\"}";

	private final BlockingQueue<ChargeOrder> orders = new LinkedBlockingQueue<ChargeOrder>();
	private StandInServer server = new StandInServer();
	private HClient client;
	private int port;

	@Before
	public void freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
	}

	@After
	public void awaitDeadline() throws InterruptedException {
		while (!client.isStop()) {
			Thread.sleep(100);
		}
		server.stop();
	}

	private HClient start(long timeout) {
		LoginData loginData = new LoginData();
		loginData.setAccessToken("token");
		loginData.setChannel("uc");
		loginData.setChannelUid("channel-uid");
		loginData.setUid(2005496218L);
		loginData.setProductId(137);
		client = new HClient("127.0.0.1", port, loginData, timeout, orders::add);
		client.doInit();
		client.connect();
		return client;
	}

	private LoginData awaitLogin(long seconds) throws InterruptedException {
		return server.logins.poll(seconds, TimeUnit.SECONDS);
	}

	@Test
	public void connectsAndLogsIn() throws Exception {
		server.start(port);
		start(2000);
		LoginData received = awaitLogin(5);
		assertEquals("token", received.getAccessToken());
		assertEquals("uc", received.getChannel());
		assertEquals("channel-uid", received.getChannelUid());
		assertEquals(Long.valueOf(2005496218L), received.getUid());
		assertEquals(Integer.valueOf(137), received.getProductId());
	}

	@Test
	public void chargePushesReachTheCallbackInOrder() throws Exception {
		server.start(port);
		start(3000);
		assertNotNull(awaitLogin(5));
		assertTrue(server.push(String.format(ORDER, "A1")));
		assertTrue(server.push(String.format(ORDER, "A2")));
		ChargeOrder first = orders.poll(5, TimeUnit.SECONDS);
		assertEquals("A1", first.getOrderId());
		assertEquals(Integer.valueOf(600), first.getAmount());
		assertEquals("cb", first.getCallbackInfo());
		assertEquals("A2", orders.poll(5, TimeUnit.SECONDS).getOrderId());
	}

	@Test
	public void retriesUntilTheServerIsUpAndAfterItRestarts() throws Exception {
		start(15000);
		Thread.sleep(3500);
		server.start(port);
		assertNotNull(awaitLogin(5));
		server.stop();
		server = new StandInServer();
		server.start(port);
		assertNotNull(awaitLogin(5));
	}

	@Test
	public void stopsForGoodAtItsDeadline() throws Exception {
		server.start(port);
		start(1500);
		assertNotNull(awaitLogin(5));
		Thread.sleep(2500);
		assertTrue(client.isStop());
		assertFalse(server.push(String.format(ORDER, "late")));
		assertNull(awaitLogin(4));
	}
}
