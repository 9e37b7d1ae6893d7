/*
 * Adapts the Downjoy SDK to the ChannelInterface contract. The constructor reads merchantId,
 * appId, serverSeqNum and appKey from the channel's extend info as JSON and publishes itself in
 * the static impl, so InitActivity can start SDK init. applicationInit stores the callbacks and
 * calls dangJoySdkInit, which needs the context to be an Activity. Login opens the SDK dialog,
 * then checks the returned token through validateSid before reporting to loginCallback. pay
 * converts fen to yuan and opens the SDK payment dialog with zone and role data cached by
 * setUserExtData0. Pause, resume and destroy are forwarded to the SDK when it exists.
 */
package com.belrevex.open.fastaccess.channel.impl.dangle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.InitListener;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.downjoy.ResultListener;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.IResponse;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.GameInfoUtil;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;

import java.util.Map;
import java.util.UUID;

public class DANGLEChannelInterfaceImpl extends AbstractChannelInterfaceImpl implements ChannelInterface {
	/**
	 * Holds the most recently constructed instance; InitActivity reads it to start SDK init.
	 */
	public static DANGLEChannelInterfaceImpl impl;
	private String CHANNEL_NAME = "dangle";
	private Context context;
	
	private Downjoy downjoy;
	private InitCallback initCallback;
	/**
	 * Zone and role fields are cached by setUserExtData0, sent with role data, and given defaults
	 * when a payment is made.
	 */
	private String zoneId = null;
	private String zoneName = null;
	private String playerName = null;
	private String playerId = null;
	
	
	
	private ChannelInfo channelInfo;
	private JSONObject channelConfigJson;


	public DANGLEChannelInterfaceImpl(BuildPackageInfo buildPackageInfo){
		super(buildPackageInfo);
		channelInfo = buildPackageInfo.getChannelInfo();
		channelConfigJson = JSON.parseObject(channelInfo.getExtendInfo());
		impl = this;
	}
	
	@Override
	public void applicationInit(final Context ctx,final InitCallback initCallback,final LoginCallback loginCallback,final PayCallback payCallback) {
		this.initCallback = initCallback;
		this.loginCallback = loginCallback;
		this.payCallback = payCallback;
		dangJoySdkInit(ctx);
	}
	
	public void dangJoySdkInit(Context ctx){
		try {
			context = ctx;
			// Casting the context to Activity can throw; that exception, like any failure here, is
			// caught below and reported through onInitFail.
			downjoy = Downjoy.getInstance(
					(Activity) context,
					channelConfigJson.getString("merchantId"),
					channelConfigJson.getString("appId"),
					channelConfigJson.getString("serverSeqNum"),
					channelConfigJson.getString("appKey"),
					new InitListener(){
						@Override
						public void onInitComplete() {
							// Reads the initCallback field set by applicationInit, not a parameter
							// of this method.
							initCallback.onInitSuccess("init success");
						}
					});
			downjoy.showDownjoyIconAfterLogined(true);
			downjoy.setInitLocation(4);
			// 注册注销监听对象
			downjoy.setLogoutListener(new LogoutListener() {
				@Override
				public void onLogoutSuccess() {
					loginCallback.onLogout(null);
				}
				@Override
				public void onLogoutError(String msg) {
					Log.i(CHANNEL_NAME, msg);
					loginCallback.onLogoutFailed(msg);
				}                                                                                               
			});
		} catch (Exception e) {
			Log.e("fastaccess","dangJoySDK 初始化异常\n",e);
			// Null-checked because this method can run from InitActivity without applicationInit
			// having stored a callback.
			if (null!=initCallback)
			{
				initCallback.onInitFail(e.toString());
			}
		}
	}

	@Override
	public void login(Context ctx, Object customParam) {
		downjoyLogin(customParam);
	}

	@Override
	public void pay(Context ctx, String productName,
			Integer price, String callbackInfo) {
		// 在当乐支付的单位是元float类型，此处将fastaccess的单位“分”转化为元
		float amount = price /100f ;
		
		String extInfo = getCallBackInfo(callbackInfo);
		// An empty product name falls back to a fixed default name.
		String productInfo = TextUtils.isEmpty(productName) ? "测试商品" : productName;
		
		// 调用下单请求
		downjoyPayment(productInfo, amount,extInfo);
		
	}

	@Override
	public void switchAccount(Context ctx) {
		// Switching account only logs out; it does not reopen the login dialog.
		logout(ctx, null);
	}
	
	@Override
	public void logout(Context context, Object customParam) {
		downjoy.logout(context);
		// The customParam is passed straight through to the logout callback.
		loginCallback.onLogout(customParam);
	}
	
	@Override
	public void onPause(Context context) {
		super.onPause(context);
		if(downjoy != null) downjoy.pause();
	}
	
	@Override
	public void onResume(Context ctx) {
		super.onResume(ctx);
		// The SDK needs an Activity here, so ctx must be one.
		if(downjoy != null) downjoy.resume((Activity)ctx);
	}
	
	@Override
	public void exit(Context context, Object customParam,
			ExitCallback exitCallback) {
		downjoyExit(customParam,exitCallback);
	}
	
	@Override
	public void onDestroy(Context context) {
		super.onDestroy(context);
		if(downjoy != null){
			downjoy.destroy();
			// Setting this to null makes pause, resume, payment and exit do nothing afterwards;
			// downjoyLogin instead tries Downjoy.getInstance().
			downjoy = null;
		}
	}

	@Override
	protected void setUserExtData0(final Context context,final Map<String, String> userExtData) {
		// These cached values come from the game's ZONE_ID, ZONE_NAME, ROLE_NAME and ROLE_ID
		// entries.
		zoneId = userExtData.get("ZONE_ID");
		zoneName = userExtData.get("ZONE_NAME");
		playerName = userExtData.get("ROLE_NAME");
		playerId = userExtData.get("ROLE_ID");
		
		// The role creation time arrives asynchronously; data is submitted only on success, and
		// failures are only logged.
		GameInfoUtil.getCreateRoleTime(context, buildPackageInfo, userLoginResponse, userExtData, new GameInfoUtil.CreateRoleTimeCallback() {
			@Override
			public void onSuccess(long createRoleTime) {
				setUserExtData_Real(context,userExtData,createRoleTime+"");
			}

			@Override
			public void onFile(String msg) {
				LogUtil.d(msg);
			}
		});
		
		
	}

	/**
	 * ACTION "2" handles a level-up, "3" a role creation and "1" entering a server; any other
	 * value submits nothing. Appending "000" to timeStr turns 1500 into "1500000".
	 */
	private void setUserExtData_Real(Context context,final Map<String, String> userExtData,String timeStr){
		try {
			String type = userExtData.get("ACTION");
			
			String roleCTimeStr = "";
			String roleLevelMTimeStr = "";
			String roleLevelStr = "";
			
			if ("2".equals(type)) {
				if ("".equals(roleCTimeStr)){
					roleCTimeStr = timeStr + "000";
				}
				roleLevelMTimeStr = System.currentTimeMillis() + "";
				// Level-up sends ROLE_LEVEL as given, with no "0" default, unlike the "1" branch.
				roleLevelStr = userExtData.get("ROLE_LEVEL");
				
				Log.i("角色升级 + submitResult","zoneId =" + zoneId + " ,zoneName =" + zoneName + " ,roleId =" + playerId + " ,roleName=" + playerName + " ,roleCTime=" + roleCTimeStr + " ,roleLevelMTime=" 
						+ roleLevelMTimeStr + " ,roleLevel" + roleLevelStr);
				
				submitGameData(zoneId, zoneName, playerId, playerName, roleCTimeStr, roleLevelMTimeStr, roleLevelStr);
			}
			if ("3".equals(type)) {
				// A new role is sent with the current time as its level time and a level of "0".
				roleCTimeStr = timeStr + "000";
				if ("".equals(roleLevelMTimeStr)){
					roleLevelMTimeStr = System.currentTimeMillis() + "";
				}
				if ("".equals(roleLevelStr)){
					roleLevelStr = "0";
				}
				
				
				// 调用方法上传数据
				Log.i("创角  + submitResult", "zoneId =" + zoneId + " ,zoneName =" + zoneName + " ,roleId =" + playerId + " ,roleName=" + playerName + " ,roleCTime=" + roleCTimeStr + " ,roleLevelMTime=" 
						+ roleLevelMTimeStr + " ,roleLevel" + roleLevelStr);
				submitGameData(zoneId, zoneName, playerId, playerName, roleCTimeStr, roleLevelMTimeStr, roleLevelStr);
			}
			if ("1".equals(type)) {
				if ("".equals(roleCTimeStr)){
					roleCTimeStr = timeStr + "000";
				}
				if ("".equals(roleLevelMTimeStr)){
					roleLevelMTimeStr = System.currentTimeMillis() + "";
				}
				roleLevelStr = userExtData.get("ROLE_LEVEL");
				// A missing or empty ROLE_LEVEL is sent as "0".
				if (Strings.isNullOrEmpty(roleLevelStr)){
					roleLevelStr = "0";
				}
				
				Log.i("进入服务器  + submitResult","zoneId =" + zoneId + " ,zoneName =" + zoneName + " ,roleId =" + playerId + " ,roleName=" + playerName + " ,roleCTime=" + roleCTimeStr + " ,roleLevelMTime=" 
						+ roleLevelMTimeStr + " ,roleLevel" + roleLevelStr);
				
				submitGameData(zoneId, zoneName, playerId, playerName, roleCTimeStr, roleLevelMTimeStr, roleLevelStr);
			}
		} catch (Exception e) {
			// Errors are only logged; no callback is told.
			Log.e("fastaccess","当乐提交游戏数据出错信息:" + e.getMessage());
		}
	}

	private void submitGameData(String zoneId,String zoneName,String playerId, String playerName, String roleCTime, String roleLevelMTime,String roleLevel ){
		downjoy.submitGameRoleData(zoneId, zoneName, playerId, playerName, roleCTime, roleLevelMTime, roleLevel,
				new ResultListener(){
			@Override
			public void onResult(Object result) {
				// The result is cast to Boolean just to log it.
				Log.e("submitResult-------------------",((Boolean)result).toString());
			}
		});
	}
	
	private void downjoyPayment(String productName,float money,String ext){
		if(downjoy != null){
			// Each order gets a new random UUID as its transaction number.
			String transNo = UUID.randomUUID().toString();
			// The defaults are written into the fields themselves, so they persist until
			// setUserExtData0 overwrites them.
			if(Strings.isNullOrEmpty(zoneId))zoneId = "1";
			if(Strings.isNullOrEmpty(zoneName))zoneName = "Server001";
			if(Strings.isNullOrEmpty(playerId))playerId = "1";
			if(Strings.isNullOrEmpty(playerName))playerName = "001";
			Log.i("PayBeforeMessage", "zoneId = " + zoneId + " zoneName = " + zoneName + "playerId = " + playerId + "playerName ="  + playerName );
			
			downjoy.openPaymentDialog((Activity) context,  
							money,productName,productName,transNo,ext,
							zoneId,zoneName,
							playerId,playerName, new CallbackListener<String>() {
				@Override
				public void callback(int status, String data) {
							// Status codes other than 2000 and 2001 reach no payCallback method.
							if (status == 2000) { //成功
								payCallback.onSuccess(data);
							}else if (status == 2001) {// 错误
								payCallback.onFail("onError:" + data);
							}
				}
			});
			
		}
	}
	
	@Override
	public void accountManage(Context context, Object customParam) {
		downjoy.openMemberCenterDialog((Activity) context);
	}
	
	@Override
	public boolean hasAccountManage() {
		return true;
	}
	
	private void downjoyLogin(Object customParam){
		// If there is no instance, for example after onDestroy, login falls back to the SDK's
		// existing instance; if that is null too, nothing happens.
		if(downjoy==null){
			LogUtil.d("dangle downjoy == null");
			downjoy = Downjoy.getInstance();
		}
		if(downjoy==null){
			LogUtil.d("dangle Downjoy.getInstance() == null");
			return;
		}
			downjoy.openLoginDialog((Activity) context, new CallbackListener<LoginInfo>() {
				@Override
				public void callback(int status, LoginInfo data) {
						// Only status 2000 with data continues to validation; 2001 and 2002 just
						// toast the SDK message, and no loginCallback method is called for them.
						if (status == 2000 && data != null) {
							validate(data);
						}else if (status == 2001 && data != null) {
							Log.i(CHANNEL_NAME, data.getMsg());
							Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
						}else if (status == 2002 && data != null) {
							Log.i(CHANNEL_NAME, data.getMsg());
							Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	private void downjoyExit(Object customParam,final ExitCallback exitCallback){
		if(downjoy!=null){
			downjoy.openExitDialog((Activity) context, new CallbackListener<String>() {
				@Override
				public void callback(int status, String data) {
					// Only status 2000 reaches exitCallback; other outcomes are silent.
					if(2000 == status){
						exitCallback.onExitSuccess("onExitSuccess");
					}
				}
			});
		}
	}
	
	/**
	 * Sets the inherited channelUid, nickName and sessionId that validateSid uses. The nickname is
	 * taken from getNickName when it is non-empty, otherwise from the user name: user "a" with an
	 * empty nickname gives "a".
	 */
	private void validate(LoginInfo loginInfo) {
		channelUid = loginInfo.getUmid();
		String name = loginInfo.getUserName();
		if(!Strings.isNullOrEmpty(name)){
			nickName = name;
		}
		name = loginInfo.getNickName();
		if(!Strings.isNullOrEmpty(name)){
			nickName = name;
		}
		
		sessionId = loginInfo.getToken();
		
		validateSid(context, new IResponse() {
			@Override
			public void failed(ReturnValue<UserLoginResponse> returnValue) {
				loginCallback.onLoginFailed(returnValue, null);
			}

			@Override
			public void callback(ReturnValue<UserLoginResponse> returnValue) {
				// Even a delivered response counts as failure unless isSuccess is true.
				if (returnValue.isSuccess()) {
					loginCallback.onLoginSuccess(returnValue.getValue(), null);
				} else {
					loginCallback.onLoginFailed(returnValue, null);
				}
			}
		});
	}
}
