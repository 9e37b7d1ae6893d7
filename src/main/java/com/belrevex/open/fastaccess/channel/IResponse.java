/*
 * AbstractChannelInterfaceImpl.validateSid answers on the main thread, with one of these two
 * methods per call.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The answer of the login check: callback with the server's answer, failed when it can't be had.
 */
public interface IResponse {

	void callback(ReturnValue<UserLoginResponse> returnValue);

	void failed(ReturnValue<UserLoginResponse> returnValue);
}
