/*
 * A mutable carrier passed between the codec classes and the handlers; before HObjectToData
 * serializes it, value may be any object.
 */
package com.belrevex.fataccess.socketcommon;

/**
 * One message: a command id and its value. A received value is the JSON text of the frame body.
 */
public class HObject {

	private int commondId;
	private Object value;

	public int getCommondId() {
		return commondId;
	}

	public void setCommondId(int commondId) {
		this.commondId = commondId;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
