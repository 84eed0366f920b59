package com.jalsadex.bounty.entity;

import android.content.Context;

import com.jalsadex.bounty.common.CommonUtils;

/**
 * The user's settings as GetUserSetted returns them and SetUserSetted takes them; the field names
 * are the JSON keys. imgUrl holds the avatar: a path on the server when read back, the Base64
 * image when sent.
 */
public class UserInfo extends BaseEntity {

	private int userID;
	private String imgUrl;
	private String mobile;

	public void setUserID(int userID) {
		this.userID = userID;
	}
	/**
	 * A path on the server gets the host in front of it; a full URL or null is returned as is.
	 */
	public String getImgUrl(Context context) {
		// The prefix test covers "https" too, so only a server path gets the host.
		if (imgUrl == null || imgUrl.startsWith("http")) {
			return imgUrl;
		}
		return CommonUtils.hostUrl() + imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
