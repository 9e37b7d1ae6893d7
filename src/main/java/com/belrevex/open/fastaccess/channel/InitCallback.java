/*
 * Answers applicationInit; the Dangle test expects either init success or the exception text.
 */
package com.belrevex.open.fastaccess.channel;

public interface InitCallback {

	void onInitSuccess(String msg);

	void onInitFail(String msg);
}
