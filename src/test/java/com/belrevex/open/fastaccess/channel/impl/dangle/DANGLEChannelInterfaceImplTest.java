package com.belrevex.open.fastaccess.channel.impl.dangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belrevex.fastaccess.server.StandInServer;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.downjoy.Downjoy;
import com.downjoy.LoginInfo;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DANGLEChannelInterfaceImplTest implements InitCallback, LoginCallback, PayCallback, ExitCallback {

	private static final StandInServer SERVER = new StandInServer();
	private static int port;

	private final List<String> events = new ArrayList<String>();
	private BuildPackageInfo info;
	private DANGLEChannelInterfaceImpl channel;
	private Activity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		SERVER.start(port);
	}

	@AfterClass
	public static void stopServer() {
		SERVER.stop();
	}

	@Before
	public void init() {
		Downjoy.cancelLogin = false;
		Downjoy.paid = false;
		Downjoy.account = new LoginInfo("umid-1", "user", "nick", "token-1");
		ChannelInfo channelInfo = new ChannelInfo();
		channelInfo.setChannel("dangle");
		channelInfo.setExtendInfo("{\"merchantId\":\"m1\",\"appId\":\"a1\",\"serverSeqNum\":\"1\",\"appKey\":\"k1\"}");
		info = new BuildPackageInfo();
		info.setProductId(137);
		info.setServerUrl("http://127.0.0.1:" + (port + 1));
		info.setChannelInfo(channelInfo);
		channel = new DANGLEChannelInterfaceImpl(info);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		channel.applicationInit(activity, this, this, this);
	}

	private List<String> sdkLog() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Downjoy")) {
			lines.add(item.msg);
		}
		return lines;
	}

	private String login() throws InterruptedException {
		int before = events.size();
		channel.login(activity, null);
		for (int i = 0; i < 200 && events.size() == before; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return events.get(events.size() - 1);
	}

	@Test
	public void applicationInitNeedsAnActivity() {
		assertEquals("[initSuccess:init success]", events.toString());
		new DANGLEChannelInterfaceImpl(info).applicationInit(RuntimeEnvironment.getApplication(), this, this, this);
		assertTrue(events.get(1), events.get(1).startsWith("initFail:java.lang.ClassCastException"));
	}

	@Test
	public void initActivityRunsTheSdkInitAgain() {
		Robolectric.buildActivity(InitActivity.class).create();
		assertEquals("init InitActivity m1 a1", sdkLog().get(sdkLog().size() - 1));
		assertEquals("initSuccess:init success", events.get(1));
	}

	@Test
	public void loginIsValidatedAtTheServer() throws Exception {
		String success = login();
		assertTrue(success, success.matches("loginSuccess:\\d+:[-0-9a-f]{36}"));
		Downjoy.account = new LoginInfo("umid-1", "user", "nick", "");
		assertEquals("loginFailed:sessionId is empty", login());
		info.setServerUrl("http://127.0.0.1:1");
		assertTrue(login().startsWith("loginFailed:java.net.ConnectException"));
		Downjoy.cancelLogin = true;
		channel.login(activity, null);
		assertEquals("login cancelled", ShadowToast.getTextOfLatestToast());
		assertEquals(4, events.size());
	}

	@Test
	public void payReachesTheSdkInYuanWithTheExt() throws Exception {
		String uid = login().split(":")[1];
		channel.pay(activity, "gems", 150, "order-7");
		assertEquals("pay 1.5 gems {\"productId\":137,\"uid\":" + uid + ",\"callbackInfo\":\"order-7\"}", sdkLog().get(sdkLog().size() - 1));
		assertEquals("payFail:onError:unpaid 1.5 yuan for gems", events.get(2));
		Downjoy.paid = true;
		channel.pay(activity, "gems", 150, "order-8");
		assertEquals("paySuccess:paid 1.5 yuan for gems", events.get(3));
	}

	@Test
	public void logoutAndSwitchAccountLogOut() {
		channel.logout(activity, "param");
		channel.switchAccount(activity);
		assertEquals("[initSuccess:init success, logout:param, logout:null]", events.toString());
	}

	@Test
	public void exitAnswersSuccess() {
		channel.exit(activity, null, this);
		assertEquals("exit:onExitSuccess", events.get(1));
	}

	@Test
	public void accountManageOpensTheMemberCentre() {
		assertTrue(channel.hasAccountManage());
		channel.accountManage(activity, null);
		assertEquals("member centre: logout", sdkLog().get(sdkLog().size() - 1));
		assertEquals("logout:null", events.get(1));
	}

	@Test
	public void lifecycleReachesTheSdkUntilDestroyed() throws Exception {
		channel.onPause(activity);
		channel.onResume(activity);
		channel.onDestroy(activity);
		channel.pay(activity, "gems", 150, "order-9");
		List<String> log = sdkLog();
		assertEquals("[pause, resume, destroy]", log.subList(log.size() - 3, log.size()).toString());
		assertEquals(1, events.size());
		assertTrue(login().startsWith("loginSuccess:"));
	}

	@Test
	public void roleDataIsSubmittedWithItsCreationTime() throws Exception {
		Map<String, String> role = new HashMap<String, String>();
		role.put("ZONE_ID", "z1");
		role.put("ZONE_NAME", "Zone1");
		role.put("ROLE_ID", "r1");
		role.put("ROLE_NAME", "Hero");
		role.put("ROLE_LEVEL", "9");
		role.put("ACTION", "1");
		channel.setUserExtData(activity, role);
		assertEquals("no user logged in: role data not submitted", ShadowLog.getLogsForTag("fastaccess").get(0).msg);
		login();
		long before = System.currentTimeMillis() / 1000;
		for (String action : new String[] {"3", "2", "1"}) {
			role.put("ACTION", action);
			channel.setUserExtData(activity, role);
		}
		List<String> log = sdkLog();
		String submitted = log.get(log.size() - 3);
		long seconds = Long.parseLong(submitted.split(" ")[5]) / 1000;
		assertTrue(seconds >= before && seconds <= before + 2);
		assertEquals("submitGameRoleData z1 Zone1 r1 Hero " + seconds + "000 0", submitted);
		assertEquals("submitGameRoleData z1 Zone1 r1 Hero " + seconds + "000 9", log.get(log.size() - 2));
		assertEquals("submitGameRoleData z1 Zone1 r1 Hero " + seconds + "000 0", log.get(log.size() - 1));
	}

	@Override
	public void onInitSuccess(String msg) {
		events.add("initSuccess:" + msg);
	}

	@Override
	public void onInitFail(String msg) {
		events.add("initFail:" + msg);
	}

	@Override
	public void onLoginSuccess(UserLoginResponse user, Object customParam) {
		events.add("loginSuccess:" + user.getUid() + ":" + user.getAccessToken());
	}

	@Override
	public void onLoginFailed(ReturnValue<UserLoginResponse> returnValue, Object customParam) {
		events.add("loginFailed:" + returnValue.getMessage());
	}

	@Override
	public void onLogout(Object customParam) {
		events.add("logout:" + customParam);
	}

	@Override
	public void onSuccess(String msg) {
		events.add("paySuccess:" + msg);
	}

	@Override
	public void onFail(String msg) {
		events.add("payFail:" + msg);
	}

	@Override
	public void onExitSuccess(String msg) {
		events.add("exit:" + msg);
	}
}
