/*
 * Holds the full settings and status of one growing device as mapped to and from JSON, and turns
 * the compact forms it stores into display values. Light, pump and audio cycles are
 * eight-character strings; their two four-character halves are decoded through CommonUtils. The
 * planted name passes through CommonUtils' base64 helpers on the way in and out. Picture,
 * type-name and cycle-length helpers read gardenType and the cycle fields and hand the work to
 * BaseEntity and TimeUtils.
 */
package com.jalsadex.bounty.entity;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.utils.TimeUtils;

public class PlantConfig extends BaseEntity{
	
	public String airGuid;
	public String plantedName;
	public int plantedType;
	public int plantedDay;
	public int totalDay;
	public String lightCycle;
	public String oldlightCycle;
	public String pumpCycle;
	public int nutriCycle;
	public int lightStat;
	public int pumpStat;
	public int pumpHydro;
	public String clock;
	/**
	 * Transient, so Gson neither writes nor reads configID and updateDate; they stay null unless
	 * set inside this class.
	 */
	public transient String configID;
	public transient String updateDate;
	public int alarmAllow;
	public int pumpRemind4Hour;
	public int nutriStatus;
	public int gardenType;
	/**
	 * Serialized with the other fields, but the getGardenPicRes methods work the picture out from
	 * gardenType and never read this field.
	 */
	public int gardenPicRes;
	public int nutriRemindDay;
	public int nutrientDay;
	public int chooseGarden;
	public int pumpLevel;
	public String imgUrl;
	public String bwConnectedSsid;
	public String swVersion;
	public String hwVersion;
	public String bwVersion;
	private int sunRise;
	private int sunSet;
	private int sunFunSwitch;
	private int sunFunStatus;
	public int vacationMode;
	public int audioAlarmStat;
	public int audioAlarmCycleSet;
	public String audioAlarmCycle;
	private int lightDimming;
	/**
	 * Gson serializes private fields too, so isNeedUpdate, isAddGarden and the sun and pump-safety
	 * values all appear in the JSON output.
	 */
	private boolean isNeedUpdate = false;
	private int isAddGarden;
	private int pumpSafetyMode;
	private int pumpSafeyAlarmFlag;
	
	/**
	 * The only constructor; Gson can still create instances without it, and then isAddGarden takes
	 * its JSON value, or 0 if the key is missing.
	 */
	public PlantConfig(int isAddGarden) {
		this.isAddGarden = isAddGarden;
	}
	
	public int getAlarmAllow() {
		return alarmAllow;
	}
	public void setAlarmAllow(int alarmAllow) {
		this.alarmAllow = alarmAllow;
	}
	public int getPumpRemind4Hour() {
		return pumpRemind4Hour;
	}
	public void setPumpRemind4Hour(int pumpRemind4Hour) {
		this.pumpRemind4Hour = pumpRemind4Hour;
	}
	public int getNutriStatus() {
		return nutriStatus;
	}
	public void setNutriStatus(int nutriStatus) {
		this.nutriStatus = nutriStatus;
	}
	public String getConfigID() {
		return configID;
	}
	private void setConfigID(String configID) {
		this.configID = configID;
	}
	public String getAirGuid() {
		return airGuid;
	}
	public void setAirGuid(String airGuid) {
		this.airGuid = airGuid;
	}
	public String getLightCycle() {
		return lightCycle;
	}
	public String[] getLightCycleArray() {
		String[] lightCycleArray = new String[2];
		// Any failure here, such as a string shorter than eight characters or a null fallback, is
		// printed and leaves the unfilled slots null.
		try {
			// An empty or null lightCycle falls back to oldlightCycle, read from the field
			// directly rather than through getOldlightCycle. Either string is split at index 4
			// into a start half and an end half.
			if(!TextUtils.isEmpty(lightCycle)) {
				lightCycleArray[0] = CommonUtils.timeHex2Dec(lightCycle.substring(0, 4));
				lightCycleArray[1] = CommonUtils.timeHex2Dec(lightCycle.substring(4, 8));
			} else {
				lightCycleArray[0] = CommonUtils.timeHex2Dec(oldlightCycle.substring(0, 4));
				lightCycleArray[1] = CommonUtils.timeHex2Dec(oldlightCycle.substring(4, 8));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lightCycleArray;
	}
	public void setLightCycle(String lightCycle) {
		// Passes the argument through CommonUtils.timeDec2Hex before storing it, while
		// setLightHexCycle stores its argument unchanged.
		this.lightCycle = CommonUtils.timeDec2Hex(lightCycle);
	}
	
	public void setLightHexCycle(String lightCycle) {
		this.lightCycle = lightCycle;
	}
	public String getPumpCycle() {
		return pumpCycle;
	}
	public String[] getPumpCycleArray() {
		String[] pumpCycleArray = new String[2];
		// pumpCycle must hold at least eight characters; a null or shorter value throws to the
		// caller, with no fallback.
		pumpCycleArray[0] = CommonUtils.pumpHex2Dec(pumpCycle.substring(0, 4));
		pumpCycleArray[1] = CommonUtils.pumpHex2Dec(pumpCycle.substring(4, 8));
		return pumpCycleArray;
	}
	public void setPumpCycle(String pumpCycle) {
		this.pumpCycle = CommonUtils.pumpDec2Hex(pumpCycle);
	}	
	public boolean getLightStat() {
		// True only for the stored value 1.
		return (lightStat == 1);
	}
	public void setLightStat(int lightStat) {
		this.lightStat = lightStat;
	}
	public int getPumpHydro() {
		return pumpHydro;
	}
	public int getNutriCycle() {
		return nutriCycle;
	}
	public void setNutriCycle(int nutriCycle) {
		this.nutriCycle = nutriCycle;
	}
	public int getPumpStat() {
		return pumpStat;
	}
	
	//时间戳
	public String getClock() {
		// Only the first four characters are decoded and anything after them is ignored; a null
		// clock throws.
		return CommonUtils.timeHex2Dec(clock.substring(0, 4));
	}
	public void setClock(String clock) {
		this.clock = clock;
	}
	public String getPlantedName() {
		return CommonUtils.base64DecodeBuffer(plantedName);
	}
	public void setPlantedName(String plantedName) {
		// Encodes the bytes of the platform default charset; getPlantedName reverses this.
		this.plantedName = CommonUtils.base64EncodeBuffer(plantedName.getBytes());
	}
	public int getPlantedType() {
		return plantedType;
	}
	public void setPlantedType(int plantedType) {
		this.plantedType = plantedType;
	}
	public int getPlantedDay() {
		return plantedDay;
	}
	/**
	 * plantedDay and totalDay have private setters, but their fields are public and Gson fills
	 * them from JSON.
	 */
	private void setPlantedDay(int plantedDay) {
		this.plantedDay = plantedDay;
	}
	public int getTotalDay() {
		return totalDay;
	}
	private void setTotalDay(int totalDay) {
		this.totalDay = totalDay;
	}
	
	
	public int getNutriRemindDay() {
		return nutriRemindDay;
	}
	public void setNutriRemindDay(int nutriRemindDay) {
		this.nutriRemindDay = nutriRemindDay;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	private void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public int getGardenType() {
		return gardenType;
	}
	public void setGardenType(int gardenType) {
		this.gardenType = gardenType;
	}
	
	public int getGardenPicRes(int gardenType) {
		// Takes any type code, not only this entity's own gardenType.
		return getGardenPicResByGardenType(gardenType);
	}
	
	public int getGardenPicRes() {
		return getGardenPicRes(gardenType);
	}
	
	public String getGardenTypeName(Context context) {
		return getGardenTypeNameByGardenType(context, gardenType);
	}
	
	//获取生长阶段模式
	public String getPlantedMode(Resources res) {
		// Day 14 still gives Germination Mode; day 15 and later give High Growth Mode. Both are
		// fixed English strings.
		if(plantedDay>14) {
			return "High Growth Mode";
		} else {
			return "Germination Mode";
		}
	}
	
	//灯光周期距离
	public String getLightCycleDistance() {

		// Takes the decoded start and end from getLightCycleArray, so a failed decode passes null
		// halves on to TimeUtils.
		String[] lightCycleArray = getLightCycleArray();
		long[] timeLong = TimeUtils.getDistanceTimes(lightCycleArray[0], lightCycleArray[1]);
		
		return TimeUtils.formatTimeSplit(timeLong);
		
	}

	public int getChooseGarden() {
		return chooseGarden;
	}
	public void setChooseGarden(int chooseGarden) {
		this.chooseGarden = chooseGarden;
	}
	public int getPumpLevel() {
		return pumpLevel;
	}
	public void setPumpLevel(int pumpLevel) {
		this.pumpLevel = pumpLevel;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getBwConnectedSsid() {
		return bwConnectedSsid;
	}
	public void setBwConnectedSsid(String bwConnectedSsid) {
		this.bwConnectedSsid = bwConnectedSsid;
	}
	public String getSwVersion() {
		return swVersion;
	}
	public void setSwVersion(String swVersion) {
		this.swVersion = swVersion;
	}
	public String getHwVersion() {
		return hwVersion;
	}
	public void setHwVersion(String hwVersion) {
		this.hwVersion = hwVersion;
	}
	public String getBwVersion() {
		return bwVersion;
	}
	public void setBwVersion(String bwVersion) {
		this.bwVersion = bwVersion;
	}
	public int getVacationMode() {
		return vacationMode;
	}
	public void setVacationMode(int vacationMode) {
		this.vacationMode = vacationMode;
	}
	public void setPumpHydro(int pumpHydro) {
		this.pumpHydro = pumpHydro;
	}
	public String getOldlightCycle() {
		// Gives an empty string for a null field, so callers can use string methods on the result
		// without a check.
		if(oldlightCycle == null) {
			return "";
		}
		return oldlightCycle;
	}
	public void setOldlightCycle(String oldlightCycle) {
		this.oldlightCycle = oldlightCycle;
	}
	public int getAudioAlarmStat() {
		return audioAlarmStat;
	}
	public void setAudioAlarmStat(int audioAlarmStat) {
		this.audioAlarmStat = audioAlarmStat;
	}
	public int getAudioAlarmCycleSet() {
		return audioAlarmCycleSet;
	}
	public void setAudioAlarmCycleSet(int audioAlarmCycleSet) {
		this.audioAlarmCycleSet = audioAlarmCycleSet;
	}
	public String getAudioAlarmCycle() {
		return audioAlarmCycle;
	}
	public void setAudioAlarmCycle(String audioAlarmCycle) {
		// Converted the same way as the light cycle; getAudioCycleArray decodes it back.
		this.audioAlarmCycle = CommonUtils.timeDec2Hex((audioAlarmCycle));
	}
	public String[] getAudioCycleArray() {
		String[] audioCycleArray = null;
		// Returns null, not an empty array, when no audio cycle is set, so callers must check for
		// it.
		if(audioAlarmCycle != null && !"".equals(audioAlarmCycle)) {
			audioCycleArray = new String[2];
			audioCycleArray[0] = CommonUtils.timeHex2Dec(audioAlarmCycle.substring(0, 4));
			audioCycleArray[1] = CommonUtils.timeHex2Dec(audioAlarmCycle.substring(4, 8));
		}
		return audioCycleArray;
	}
	public int getLightDimming() {
		return lightDimming;
	}
	
	public void setLightDimming(int lightDimming) {
		this.lightDimming = lightDimming;
	}
	public int getSunRise() {
		return sunRise;
	}
	public void setSunRise(int sunRise) {
		this.sunRise = sunRise;
	}
	public int getSunSet() {
		return sunSet;
	}
	public void setSunSet(int sunSet) {
		this.sunSet = sunSet;
	}
	public int getSunFunSwitch() {
		return sunFunSwitch;
	}
	public void setSunFunSwitch(int sunFunSwitch) {
		this.sunFunSwitch = sunFunSwitch;
	}
	public int getSunFunStatus() {
		return sunFunStatus;
	}
	public void setSunFunStatus(int sunFunStatus) {
		this.sunFunStatus = sunFunStatus;
	}
	public void setPumpStat(int pumpStat) {
		this.pumpStat = pumpStat;
	}
	public int getPumpSafetyMode() {
		return this.pumpSafetyMode;
	}
	public void setPumpSafetyMode(int mode) {
		this.pumpSafetyMode = mode;
	}
	public int getPumpSafeyAlarmFlag() {
		return pumpSafeyAlarmFlag;
	}
	public void setPumpSafeyAlarmFlag(int pumpSafeyAlarmFlag) {
		this.pumpSafeyAlarmFlag = pumpSafeyAlarmFlag;
	}
	
	public boolean isNeedUpdate() {
		return isNeedUpdate;
	}
	public void setNeedUpdate(boolean isNeedUpdate) {
		this.isNeedUpdate = isNeedUpdate;
	}
	public int getIsAddGarden() {
		return isAddGarden;
	}
	public void setIsAddGarden(int isAddGarden) {
		this.isAddGarden = isAddGarden;
	}
	
}
