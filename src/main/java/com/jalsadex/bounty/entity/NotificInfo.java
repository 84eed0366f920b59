/*
 * Carries one notification's details: its type and day count, the device airGuid and planted name,
 * the user, the click time and the chosen garden. There is no logic here; JSON conversion comes
 * from BaseEntity, with field names as the keys.
 */
package com.jalsadex.bounty.entity;

public class NotificInfo extends BaseEntity {
	
	private int type;
	private int day;
	private String airGuid;
	private String plantedName;
	private String userID;
	/**
	 * Kept as plain text; nothing here parses or formats it.
	 */
	private String clickTime;
	private int chooseGarden;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getAirGuid() {
		return airGuid;
	}

	public void setAirGuid(String airGuid) {
		this.airGuid = airGuid;
	}

	public String getPlantedName() {
		return plantedName;
	}

	public void setPlantedName(String plantedName) {
		this.plantedName = plantedName;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getClickTime() {
		return clickTime;
	}

	public void setClickTime(String clickTime) {
		this.clickTime = clickTime;
	}

	public int getChooseGarden() {
		return chooseGarden;
	}

	public void setChooseGarden(int chooseGarden) {
		this.chooseGarden = chooseGarden;
	}

}
