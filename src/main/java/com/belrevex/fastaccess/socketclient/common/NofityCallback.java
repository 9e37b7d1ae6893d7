/*
 * Receives each ChargeOrder decoded from a charge push.
 */
package com.belrevex.fastaccess.socketclient.common;

import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;

public interface NofityCallback {

	void callback(ChargeOrder chargeOrder);
}
