package com.jalsadex.bounty.entity;

/**
 * The saved login credentials, stored as JSON under USER_JSON.
 */
public class UserVModel extends BaseEntity {

	private String mail;
	private String userPwd;

	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public String getUserPwd() {
		return userPwd;
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
}
