package com.belrevex.open.fastaccess.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What every channel shares: the login state, the payment ext and the login check at the
 * fastaccess server.
 */
public abstract class AbstractChannelInterfaceImpl implements ChannelInterface {

	protected BuildPackageInfo buildPackageInfo;
	protected UserLoginResponse userLoginResponse;
	protected LoginCallback loginCallback;
	protected PayCallback payCallback;
	protected String channelUid;
	protected String nickName;
	protected String sessionId;

	public AbstractChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
		this.buildPackageInfo = buildPackageInfo;
	}

	@Override
	public void onPause(Context context) {
	}

	@Override
	public void onResume(Context context) {
	}

	@Override
	public void onDestroy(Context context) {
	}

	@Override
	public void setUserExtData(Context context, Map<String, String> userExtData) {
		setUserExtData0(context, userExtData);
	}

	protected abstract void setUserExtData0(Context context, Map<String, String> userExtData);

	/**
	 * The ext sent with a payment: the product id, the logged-in uid and the game's callbackInfo.
	 */
	protected String getCallBackInfo(String callbackInfo) {
		JSONObject ext = new JSONObject();
		ext.put("productId", buildPackageInfo.getProductId());
		ext.put("uid", userLoginResponse == null ? null : userLoginResponse.getUid());
		ext.put("callbackInfo", callbackInfo);
		return ext.toJSONString();
	}

	/**
	 * Checks the channel's session at the fastaccess server off the main thread and answers on it.
	 */
	protected void validateSid(Context context, final IResponse response) {
		final Map<String, Object> form = new LinkedHashMap<String, Object>();
		form.put("productId", buildPackageInfo.getProductId());
		form.put("channel", buildPackageInfo.getChannelInfo().getChannel());
		form.put("channelUid", channelUid);
		form.put("sessionId", sessionId);
		form.put("nickName", nickName);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final ReturnValue<UserLoginResponse> returnValue = post(form);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (returnValue.isSuccess()) {
								userLoginResponse = returnValue.getValue();
							}
							response.callback(returnValue);
						}
					});
				} catch (Exception e) {
					final ReturnValue<UserLoginResponse> returnValue = new ReturnValue<UserLoginResponse>();
					returnValue.setMessage(e.toString());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							response.failed(returnValue);
						}
					});
				}
			}
		}).start();
	}

	private ReturnValue<UserLoginResponse> post(Map<String, Object> form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, Object> entry : form.entrySet()) {
			Object value = entry.getValue();
			body.append(body.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
					.append(value == null ? "" : URLEncoder.encode(value.toString(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(buildPackageInfo.getServerUrl() + "/validateSid").openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = connection.getInputStream()) {
			return JSON.parseObject(in, new TypeReference<ReturnValue<UserLoginResponse>>() {}.getType());
		}
	}
}
