/* Stand-in for the channel's SDK, which can't be had here: see Downjoy. */
package com.downjoy;

public interface CallbackListener<T> {

	void callback(int status, T data);
}
