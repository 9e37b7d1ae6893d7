/*
 * A null-safe emptiness test; text that is only whitespace counts as not empty.
 */
package com.belrevex.open.fastaccess.channel.util;

public class Strings {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
