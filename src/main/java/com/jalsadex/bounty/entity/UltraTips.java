/*
 * Four on/off notification choices for one garden, keyed by airGuid and read from or written to
 * JSON by field name.
 */
package com.jalsadex.bounty.entity;

/**
 * A garden's notification choices; the field names are the JSON keys of GetUltratipSetted and
 * SetUltratipSetted.
 */
public class UltraTips extends BaseEntity {

	/**
	 * Has a setter but no getter; it names the garden these choices belong to.
	 */
	private String airGuid;
	private boolean water;
	private boolean nutrient;
	private boolean tips;
	private boolean reorder;

	public void setAirGuid(String airGuid) {
		this.airGuid = airGuid;
	}
	public boolean getWater() {
		return water;
	}
	public void setWater(boolean water) {
		this.water = water;
	}
	public boolean getNutrient() {
		return nutrient;
	}
	public void setNutrient(boolean nutrient) {
		this.nutrient = nutrient;
	}
	public boolean getTips() {
		return tips;
	}
	public void setTips(boolean tips) {
		this.tips = tips;
	}
	public boolean getReorder() {
		return reorder;
	}
	public void setReorder(boolean reorder) {
		this.reorder = reorder;
	}
}
