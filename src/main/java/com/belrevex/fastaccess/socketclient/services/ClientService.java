/*
 * HServices registers it under the id from getCommand, 2 for Commands.charge, so handle is called
 * only for charge messages.
 */
package com.belrevex.fastaccess.socketclient.services;

import com.alibaba.fastjson.JSON;
import com.belrevex.fastaccess.socketclient.common.NofityCallback;
import com.belrevex.fataccess.socketcommon.Commands;
import com.belrevex.fataccess.socketcommon.HObject;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;

/**
 * Takes the server's charge push and hands the ChargeOrder to the callback.
 */
public class ClientService {

	private final NofityCallback nofityCallback;

	public ClientService(NofityCallback nofityCallback) {
		this.nofityCallback = nofityCallback;
	}

	public Commands getCommand() {
		return Commands.charge;
	}

	public void handle(HObject hObject) {
		// The value must be the JSON String that DataToHObject sets, and fastjson maps its fields
		// onto ChargeOrder. The callback runs synchronously inside handle, on the caller's thread.
		nofityCallback.callback(JSON.parseObject((String) hObject.getValue(), ChargeOrder.class));
	}
}
