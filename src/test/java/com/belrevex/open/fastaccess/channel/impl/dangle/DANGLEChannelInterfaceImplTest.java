/*
 * Tests the Dangle channel under Robolectric against a server whose HTTP login check listens on
 * 28991, one above its socket port. SDK calls are read back from log entries tagged Downjoy, and
 * each callback appends a kind:message string to events, which the tests check in order.
 */
package com.belrevex.open.fastaccess.channel.impl.dangle;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;

import com.belrevex.fastaccess.server.StandInServer;
import com.belrevex.open.fastaccess.channel.*;
import com.downjoy.Downjoy;
import com.downjoy.LoginInfo;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DANGLEChannelInterfaceImplTest implements InitCallback, LoginCallback, PayCallback, ExitCallback {

	private static final StandInServer SERVER = new StandInServer();
	private final List<String> events = new ArrayList<String>();
	private final BuildPackageInfo info = new BuildPackageInfo();
	private DANGLEChannelInterfaceImpl channel;
	private Activity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		SERVER.start(28990);
	}

	@AfterClass
	public static void stopServer() {
		SERVER.stop();
	}

	@Before
	public void init() {
		// The fourth value is the token the login check receives as sessionId, as
		// loginIsCheckedAtTheServer shows by emptying it.
		Downjoy.account = new LoginInfo("umid-1", "user", "nick", "token-1");
		ChannelInfo channelInfo = new ChannelInfo();
		channelInfo.setChannel("dangle");
		channelInfo.setExtendInfo("{\"merchantId\":\"m1\",\"appId\":\"a1\",\"serverSeqNum\":\"1\",\"appKey\":\"k1\"}");
		info.setProductId(137);
		info.setServerUrl("http://127.0.0.1:28991");
		info.setChannelInfo(channelInfo);
		channel = new DANGLEChannelInterfaceImpl(info);
		// A real Activity is needed; applicationInitNeedsAnActivity shows that an Application
		// context fails.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Leaves initSuccess:init success as events[0] in every test.
		channel.applicationInit(activity, this, this, this);
	}

	@After
	public void reset() {
		// Without this reset the static flags would carry over into later tests.
		Downjoy.cancelLogin = Downjoy.paid = false;
	}

	private String lastSdkCall(int back) {
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("Downjoy");
		// back 0 is the latest SDK call and 1 the one before it.
		return log.get(log.size() - 1 - back).msg;
	}

	private String login() throws InterruptedException {
		int before = events.size();
		channel.login(activity, null);
		// Up to 200 rounds of 25 ms, about 5 seconds, idling the main looper so the answer
		// validateSid posted there runs. If nothing arrives, the previous last event is returned.
		for (int i = 0; i < 200 && events.size() == before; i++) {
			Thread.sleep(25);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		return events.get(events.size() - 1);
	}

	@Test
	public void applicationInitNeedsAnActivity() {
		assertEquals("[initSuccess:init success]", events.toString());
		// A second instance on the Application context, whose failure becomes events[1].
		new DANGLEChannelInterfaceImpl(info).applicationInit(RuntimeEnvironment.getApplication(), this, this, this);
		assertTrue(events.get(1).startsWith("initFail:java.lang.ClassCastException"));
	}

	@Test
	public void initActivityRunsTheSdkInitAgain() {
		Robolectric.buildActivity(InitActivity.class).create();
		// m1 and a1 are the merchantId and appId from the extendInfo set in init.
		assertEquals("init InitActivity m1 a1", lastSdkCall(0));
		assertEquals("initSuccess:init success", events.get(1));
	}

	@Test
	public void loginIsCheckedAtTheServer() throws Exception {
		// The uid digits, then a 36-character accessToken of hex digits and hyphens.
		assertTrue(login().matches("loginSuccess:\\d+:[-0-9a-f]{36}"));
		Downjoy.account = new LoginInfo("umid-1", "user", "nick", "");
		assertEquals("loginFailed:sessionId is empty", login());
		info.setServerUrl("http://127.0.0.1:1");
		// Nothing listens on port 1, so the connect fails and the failure arrives through failed.
		assertTrue(login().startsWith("loginFailed:java.net.ConnectException"));
		Downjoy.cancelLogin = true;
		channel.login(activity, null);
		// A cancelled login only shows a toast, so events holds init plus the three login answers.
		assertEquals("login cancelled", ShadowToast.getTextOfLatestToast());
		assertEquals(4, events.size());
	}

	@Test
	public void payReachesTheSdkInYuanWithTheExt() throws Exception {
		String uid = login().split(":")[1];
		channel.pay(activity, "gems", 150, "order-7");
		// 150 fen reaches the SDK as 1.5, and the ext is getCallBackInfo's JSON with the uid from
		// the login just done.
		assertEquals("pay 1.5 gems {\"productId\":137,\"uid\":" + uid + ",\"callbackInfo\":\"order-7\"}", lastSdkCall(0));
		Downjoy.paid = true;
		channel.pay(activity, "gems", 150, "order-8");
		// events 0 and 1 are init and login, so 2 and 3 are the two payments: the unpaid one
		// first, then the paid one.
		assertEquals("[payFail:onError:unpaid 1.5 yuan for gems, paySuccess:paid 1.5 yuan for gems]", events.subList(2, 4).toString());
	}

	@Test
	public void logoutSwitchAccountAndTheMemberCentreLogOut() {
		// logout passes its param on, while switchAccount and the member centre's logout both
		// report null.
		channel.logout(activity, "param");
		channel.switchAccount(activity);
		assertTrue(channel.hasAccountManage());
		channel.accountManage(activity, null);
		assertEquals("member centre: logout", lastSdkCall(0));
		assertEquals("[initSuccess:init success, logout:param, logout:null, logout:null]", events.toString());
	}

	@Test
	public void exitAnswersSuccess() {
		channel.exit(activity, null, this);
		assertEquals("exit:onExitSuccess", events.get(1));
	}

	@Test
	public void lifecycleReachesTheSdkUntilDestroyed() throws Exception {
		channel.onPause(activity);
		channel.onResume(activity);
		channel.onDestroy(activity);
		// After onDestroy a payment reaches neither the SDK nor the callbacks: the last three SDK
		// calls stay pause, resume, destroy, and events keeps only init. Login still works
		// afterwards.
		channel.pay(activity, "gems", 150, "order-9");
		assertEquals("pause resume destroy", lastSdkCall(2) + " " + lastSdkCall(1) + " " + lastSdkCall(0));
		assertEquals(1, events.size());
		assertTrue(login().startsWith("loginSuccess:"));
	}

	@Test
	public void roleDataIsSubmittedWithItsCreationTime() throws Exception {
		// A mutable copy, since Map.of is immutable and ACTION changes below.
		Map<String, String> role = new HashMap<String, String>(Map.of("ZONE_ID", "z1", "ZONE_NAME", "Zone1",
				"ROLE_ID", "r1", "ROLE_NAME", "Hero", "ROLE_LEVEL", "9", "ACTION", "1"));
		channel.setUserExtData(activity, role);
		// Before any login, GameInfoUtil's message goes to the log rather than to a callback.
		assertEquals("no user logged in: role data not submitted", ShadowLog.getLogsForTag("fastaccess").get(0).msg);
		login();
		long now = System.currentTimeMillis() / 1000;
		for (String action : new String[] {"3", "2", "1"}) {
			role.put("ACTION", action);
			channel.setUserExtData(activity, role);
		}
		// lastSdkCall(2) is the ACTION 3 call, and its field 5 is the creation time in
		// milliseconds.
		long seconds = Long.parseLong(lastSdkCall(2).split(" ")[5]) / 1000;
		assertTrue(seconds >= now && seconds <= now + 2);
		String submitted = "submitGameRoleData z1 Zone1 r1 Hero " + seconds + "000 ";
		// All three calls share one creation time, in seconds times 1000; ACTION 3 sends level 0
		// and the others send ROLE_LEVEL 9.
		assertEquals(Arrays.asList(submitted + 0, submitted + 9, submitted + 9), Arrays.asList(lastSdkCall(2), lastSdkCall(1), lastSdkCall(0)));
	}

	/**
	 * Each callback records an event as kind:message.
	 */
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
	public void onLogoutFailed(String msg) {
		events.add("logoutFailed:" + msg);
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
