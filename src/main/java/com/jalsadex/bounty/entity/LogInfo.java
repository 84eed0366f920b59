/*
 * Holds one configuration log record, with the light and pump cycles as strings and the nutrient
 * cycle as a number. Gson matches JSON keys to these private field names, so renaming a field
 * changes the key it expects. A missing key leaves ints at 0 and strings at null.
 */
package com.jalsadex.bounty.entity;

public class LogInfo extends BaseEntity{

	/**
	 * An int here, whereas PlantConfig keeps configID as a transient String.
	 */
	private int configID;
	private String lightCycle;
	private String pumpCycle;
	private int nutriCycle;
	private String remark;
	private String updateDate;
	private int nutriStatusFlag;
	private String remark1;
	
	public int getConfigID() {
		return configID;
	}
	public void setConfigID(int configID) {
		this.configID = configID;
	}
	public String getLightCycle() {
		return lightCycle;
	}
	public void setLightCycle(String lightCycle) {
		this.lightCycle = lightCycle;
	}
	public String getPumpCycle() {
		return pumpCycle;
	}
	public void setPumpCycle(String pumpCycle) {
		this.pumpCycle = pumpCycle;
	}
	public int getNutriCycle() {
		return nutriCycle;
	}
	public void setNutriCycle(int nutriCycle) {
		this.nutriCycle = nutriCycle;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public int getNutriStatusFlag() {
		return nutriStatusFlag;
	}
	public void setNutriStatusFlag(int nutriStatusFlag) {
		this.nutriStatusFlag = nutriStatusFlag;
	}
	public String getRemark1() {
		return remark1;
	}
	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}
	
	
}
