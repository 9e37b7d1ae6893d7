/*
 * Base for channel implementations: it supplies empty lifecycle hooks, routes setUserExtData to
 * the subclass, builds the payment ext and runs the server login check. The subclass fills
 * channelUid, sessionId and nickName from its SDK before it calls validateSid. A successful check
 * stores userLoginResponse, and getCallBackInfo reads the uid from it, so the payment ext carries
 * no uid until a check has succeeded.
 */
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
import java.util.Map;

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

	/**
	 * The lifecycle hooks do nothing here; a subclass overrides the ones its SDK needs.
	 */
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
		// true makes fastjson keep insertion order, so the text always runs productId, uid,
		// callbackInfo, as in {"productId":137,"uid":10000,"callbackInfo":"order-7"}.
		JSONObject ext = new JSONObject(true);
		ext.put("productId", buildPackageInfo.getProductId());
		ext.put("uid", userLoginResponse == null ? null : userLoginResponse.getUid());
		ext.put("callbackInfo", callbackInfo);
		return ext.toJSONString();
	}

	/**
	 * Checks the channel session at the fastaccess server off the main thread and answers on it:
	 * callback with the server's answer, failed when the server can't be reached.
	 */
	protected void validateSid(Context context, final IResponse response) {
		// Name and value pairs in order; post reads them two at a time, so the length must stay
		// even.
		final Object[] form = {"productId", buildPackageInfo.getProductId(), "channel",
				buildPackageInfo.getChannelInfo().getChannel(), "channelUid", channelUid, "sessionId", sessionId,
				"nickName", nickName};
		// Created here so the worker thread can post back; the main looper, not the calling
		// thread, decides where the answers run.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				ReturnValue<UserLoginResponse> returnValue = post(form);
				mainHandler.post(() -> {
					// userLoginResponse is written only on the main thread and only on success, so
					// a failed check keeps the previous login.
					if (returnValue.isSuccess()) {
						userLoginResponse = returnValue.getValue();
					}
					response.callback(returnValue);
				});
			} catch (Exception e) {
				ReturnValue<UserLoginResponse> returnValue = new ReturnValue<UserLoginResponse>();
				returnValue.setMessage(e.toString());
				mainHandler.post(() -> response.failed(returnValue));
			}
		}).start();
	}

	private ReturnValue<UserLoginResponse> post(Object[] form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			// The first pair gets no separator and later ones get &. Null values become empty, as
			// in productId=137&channel=uc&...&nickName=.
			body.append(i == 0 ? "" : "&").append(form[i]).append('=')
					.append(form[i + 1] == null ? "" : URLEncoder.encode(form[i + 1].toString(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(buildPackageInfo.getServerUrl() + "/validateSid").openConnection();
		// Both limits are 10 seconds; passing either throws SocketTimeoutException into
		// validateSid's catch.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		// setDoOutput turns the request into a POST that carries the form as its body.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = connection.getInputStream()) {
			// The answer's success, message and value fields map onto ReturnValue, and the
			// TypeReference makes value a UserLoginResponse.
			return JSON.parseObject(in, new TypeReference<ReturnValue<UserLoginResponse>>() {}.getType());
		}
	}
}
