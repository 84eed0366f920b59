/*
 * Describes one plant type in a selectable list, with the default light and pump cycles, total
 * days and nutrient cycle it supplies. Each cycle comes in two variants. The getters that take a
 * gardenType return the second variant for the B2 and B3 garden types and the first for every
 * other type. Unlike in PlantConfig, cycle strings are stored exactly as given.
 */
package com.jalsadex.bounty.entity;

import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.utils.TimeUtils;

public class PlantType extends BaseEntity{

	private int typeID;
	private String typeName;
	private boolean isSelected;
	private String lightCycle;
	private String pumpCycle;
	private int totalDay;
	private int nutriCycle;
	private String lightCycle2;
	private String pumpCycle2;
	
	/**
	 * Leaves every cycle field null; the B2 and B3 variants have no setters, so only the longer
	 * constructor supplies them.
	 */
	public PlantType(int typeID, String typeName, boolean isSelected) {
		this.typeID = typeID;
		this.typeName = typeName;
		this.isSelected = isSelected;
	}

	public PlantType(int typeID, String typeName, String lightCycle, String pumpCycle, int totalDay,int nutriCycle,
			String lightCycle2, String pumpCycle2) {
		this.typeID = typeID;
		this.typeName = typeName;
		this.lightCycle = lightCycle;
		this.pumpCycle = pumpCycle;
		this.totalDay = totalDay;
		this.nutriCycle = nutriCycle;
		this.lightCycle2 = lightCycle2;
		this.pumpCycle2 = pumpCycle2;
	}

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	
	//灯光周期
	public String getLightCycle(int gardenType) {
		if(gardenType == Const.GardenType.GARDEN_BOUNTY_B2 || gardenType == Const.GardenType.GARDEN_BOUNTY_B3) {
			return lightCycle2;
		} else {
			return lightCycle;
		}
	}

	/**
	 * Sets only the first variant; lightCycle2 has no setter.
	 */
	public void setLightCycle(String lightCycle) {
		this.lightCycle = lightCycle;
	}
	
	public String[] getLightCycleArray(int gardenType) {
		
		String[] lightCycleArray = new String[2];
		if(gardenType == Const.GardenType.GARDEN_BOUNTY_B2 || gardenType == Const.GardenType.GARDEN_BOUNTY_B3) {
			// The chosen cycle string must hold at least eight characters; a null or shorter one
			// throws, since nothing here catches it.
			lightCycleArray[0] = CommonUtils.timeHex2Dec(lightCycle2.substring(0, 4));
			lightCycleArray[1] = CommonUtils.timeHex2Dec(lightCycle2.substring(4, 8));
		} else {
			lightCycleArray[0] = CommonUtils.timeHex2Dec(lightCycle.substring(0, 4));
			lightCycleArray[1] = CommonUtils.timeHex2Dec(lightCycle.substring(4, 8));
		}
		
		return lightCycleArray;
	}
	
	public String getLightCycleDistance(int gardenType) {
		String[] lightCycleArray = getLightCycleArray(gardenType);
		// The same computation as PlantConfig.getLightCycleDistance, applied to the variant chosen
		// by gardenType.
		long[] timeLong = TimeUtils.getDistanceTimes(lightCycleArray[0], lightCycleArray[1]);
		
		return TimeUtils.formatTimeSplit(timeLong);
	}

	//水泵周期
	public String getPumpCycle(int gardenType) {
		if(gardenType == Const.GardenType.GARDEN_BOUNTY_B2 || gardenType == Const.GardenType.GARDEN_BOUNTY_B3) {
			return pumpCycle2;
		} else {
			return pumpCycle;
		}
	}

	public void setPumpCycle(String pumpCycle) {
		this.pumpCycle = pumpCycle;
	}

	public int getTotalDay() {
		return totalDay;
	}

	public void setTotalDay(int totalDay) {
		this.totalDay = totalDay;
	}

	public int getNutriCycle() {
		return nutriCycle;
	}

	public void setNutriCycle(int nutriCycle) {
		this.nutriCycle = nutriCycle;
	}

}
