/*
 * Told a payment's result; the Dangle test gets texts such as paid 1.5 yuan for gems.
 */
package com.belrevex.open.fastaccess.channel;

public interface PayCallback {

	void onSuccess(String msg);

	void onFail(String msg);
}
