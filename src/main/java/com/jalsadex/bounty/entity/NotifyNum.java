/*
 * Counts pending notifications for one device in three counters, which getTotalNum adds up and
 * clearNum resets.
 */
package com.jalsadex.bounty.entity;

public class NotifyNum extends BaseEntity {
    private String airGuid;
    private int num;
    private int nutriNum;
    private int pumpNum;

	public String getAirGuid() {
		return airGuid;
	}

	public void setAirGuid(String airGuid) {
		this.airGuid = airGuid;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getNutriNum() {
		return nutriNum;
	}

	public void setNutriNum(int nutriNum) {
		this.nutriNum = nutriNum;
	}

	public int getPumpNum() {
		return pumpNum;
	}

	public void setPumpNum(int pumpNum) {
		this.pumpNum = pumpNum;
	}

	public int getTotalNum() {
		// For example, num 2, nutriNum 1 and pumpNum 0 give 3.
		return getNum() + getNutriNum() + getPumpNum();
	}

	public void clearNum() {
		// airGuid is left alone, so the object still names its device after a reset.
		this.setNum(0);
		this.setNutriNum(0);
		this.setPumpNum(0);
	}
	
}
