/*
 * Command ids shared by both ends of the socket: login is 1 and charge is 2.
 */
package com.belrevex.fataccess.socketcommon;

public enum Commands {
	login(1), charge(2);

	private final int id;

	Commands(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
