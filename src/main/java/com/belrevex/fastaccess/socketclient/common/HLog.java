/*
 * Writes info messages to the java.util.logging logger named HClient.
 */
package com.belrevex.fastaccess.socketclient.common;

import java.util.logging.Logger;

public class HLog {

	private static final Logger LOGGER = Logger.getLogger("HClient");

	public static void info(String msg) {
		LOGGER.info(msg);
	}
}
