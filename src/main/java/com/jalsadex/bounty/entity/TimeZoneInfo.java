package com.jalsadex.bounty.entity;

/**
 * One row of the time zone list: the shown name, whether it is selected, and its Java TimeZone id.
 */
public class TimeZoneInfo {

	private String zone;
	private boolean select;
	/**
	 * Pass smt, not zone, to TimeZone.getTimeZone; zone is only the label shown.
	 */
	private String smt;

	public TimeZoneInfo(String zone, boolean select, String smt) {
		this.zone = zone;
		this.select = select;
		this.smt = smt;
	}

	public String getZone() {
		return zone;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public String getSmt() {
		return smt;
	}
}
