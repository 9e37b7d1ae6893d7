/*
 * Runs HClient against a local server on port 28980 and collects charge pushes in a queue through
 * the callback. Each test gives the client a timeout, and teardown waits for that deadline before
 * stopping the server, so every test lasts at least its timeout.
 */
package com.belrevex.fastaccess.socketclient;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.belrevex.fastaccess.server.StandInServer;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;
import com.belrevex.fataccess.socketcommon.vo.LoginData;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class HClientTest {

	/**
	 * The fields are in alphabetical order, the order fastjson writes bean properties, so a parsed
	 * order serializes back to the same text.
	 */
	private static final String ORDER = "{\"amount\":600,\"callbackInfo\":\"cb\",\"orderId\":\"%s\",\"uid\":2005496218}";
	private final BlockingQueue<ChargeOrder> orders = new LinkedBlockingQueue<ChargeOrder>();
	private StandInServer server = new StandInServer();
	private HClient client;

	@After
	public void awaitDeadline() throws InterruptedException {
		while (!client.isStop()) {
			Thread.sleep(100);
		}
		server.stop();
	}

	private void start(long timeout) {
		LoginData loginData = new LoginData();
		loginData.setAccessToken("token");
		loginData.setChannel("uc");
		loginData.setChannelUid("channel-uid");
		loginData.setUid(2005496218L);
		loginData.setProductId(137);
		// orders::add is the NofityCallback, so pushes are queued in the order they arrive.
		client = new HClient("127.0.0.1", 28980, loginData, timeout, orders::add);
		client.doInit();
		client.connect();
	}

	private LoginData awaitLogin(long seconds) throws InterruptedException {
		// Returns null when no login reaches the server within the wait.
		return server.logins.poll(seconds, TimeUnit.SECONDS);
	}

	@Test
	public void connectsAndLogsIn() throws Exception {
		server.start(28980);
		start(2000);
		// Compared as JSON, because LoginData has no equals.
		assertEquals(JSON.toJSONString(client.getLoginData()), JSON.toJSONString(awaitLogin(5)));
	}

	@Test
	public void chargePushesReachTheCallbackInOrder() throws Exception {
		server.start(28980);
		start(3000);
		assertNotNull(awaitLogin(5));
		assertTrue(server.push(String.format(ORDER, "A1")) && server.push(String.format(ORDER, "A2")));
		assertEquals(String.format(ORDER, "A1"), JSON.toJSONString(orders.poll(5, TimeUnit.SECONDS)));
		assertEquals("A2", orders.poll(5, TimeUnit.SECONDS).getOrderId());
	}

	@Test
	public void retriesUntilTheServerIsUpAndAfterItRestarts() throws Exception {
		// Started before any server listens, so the client must keep retrying.
		start(15000);
		Thread.sleep(3500);
		server.start(28980);
		assertNotNull(awaitLogin(5));
		server.stop();
		// A fresh server has an empty logins queue, so a second login proves a reconnect; teardown
		// stops this new instance.
		server = new StandInServer();
		server.start(28980);
		assertNotNull(awaitLogin(5));
	}

	@Test
	public void stopsForGoodAtItsDeadline() throws Exception {
		server.start(28980);
		start(1500);
		assertNotNull(awaitLogin(5));
		Thread.sleep(3000);
		assertTrue(client.isStop());
		// After the deadline the connection is closed, so the server has no connected channel for
		// the uid.
		assertFalse(server.push(String.format(ORDER, "late")));
		assertNull(awaitLogin(4));
	}
}
