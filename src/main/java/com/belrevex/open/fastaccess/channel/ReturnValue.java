/*
 * Envelope of a server answer, which fastjson fills from the fields success, message and value.
 * One made locally for a network failure has success false and only a message.
 */
package com.belrevex.open.fastaccess.channel;

public class ReturnValue<T> {

	private boolean success;
	private String message;
	private T value;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
