/*
 * Reports a device's online state, name and garden type. The name is stored through
 * CommonUtils.base64EncodeBuffer and decoded when read, and the picture comes from BaseEntity's
 * garden-type mapping.
 */
package com.jalsadex.bounty.entity;

import com.jalsadex.bounty.common.CommonUtils;

public class OnlineStatus extends BaseEntity{

	public String airGuid;
	public String plantedName;
	public int isOnline;
	public int gardenType;
	
	public String getAirGuid() {
		return airGuid;
	}
	public void setAirGuid(String airGuid) {
		this.airGuid = airGuid;
	}
	public int getGardenType() {
		return gardenType;
	}
	public void setGardenType(int gardenType) {
		this.gardenType = gardenType;
	}
	public String getPlantedName() {
		return CommonUtils.base64DecodeBuffer(plantedName);
	}
	public void setPlantedName(String plantedName) {
		this.plantedName = CommonUtils.base64EncodeBuffer(plantedName.getBytes());
	}
	public boolean getIsOnline() {
		// Only the value 1 counts as online; 0, 2 or any other code gives false.
		return (isOnline == 1);
	}
	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}
	
	public int getGardenPicRes() {
		return getGardenPicResByGardenType(gardenType);
	}
}
