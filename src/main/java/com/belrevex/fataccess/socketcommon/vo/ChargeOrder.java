/*
 * fastjson fills this plain bean from a charge push's JSON through its setters and writes it back
 * through its getters.
 */
package com.belrevex.fataccess.socketcommon.vo;

/**
 * A charge push: amount is in fen, callbackInfo is what the game sent with the payment.
 */
public class ChargeOrder {

	private String orderId;
	/**
	 * The boxed types stay null when the JSON omits a field, so callers must check them before
	 * unboxing.
	 */
	private Long uid;
	private Integer amount;
	private String callbackInfo;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}
}
