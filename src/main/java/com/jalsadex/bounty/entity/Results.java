package com.jalsadex.bounty.entity;

/**
 * The server's reply to an action: code > 0 is success (for a login, the user ID), msg a message
 * or a value such as the avatar URL.
 */
public class Results extends BaseEntity {

	private int code;
	private String msg;

	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
}
