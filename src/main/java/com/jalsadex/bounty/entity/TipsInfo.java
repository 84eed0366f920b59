package com.jalsadex.bounty.entity;

/**
 * The plant type and day of the last tip notification.
 */
public class TipsInfo extends BaseEntity {

	private int type;
	private int day;

	public void setType(int type) {
		this.type = type;
	}
	public void setDay(int day) {
		this.day = day;
	}
}
