/*
 * Keeps the app's list of PlantConfig entries in one static field behind a lazily created
 * singleton, and loads and saves that list through SharePreferenceUtils. The list is loaded only
 * while it is still null, so loadDataList has to run before loadDataListForShow or
 * saveDataListToShare, which read the field directly. The avatar URL is passed straight through to
 * SharePreferenceUtils.
 */
package com.jalsadex.bounty.entity;

import android.content.Context;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class Devices {

	public static List<PlantConfig> plantConfigList;
	private static Devices mDevices;
	
	private Devices() {
	}
	
	public static Devices getInstance() {
		if(mDevices == null) {
			mDevices = new Devices();
		}
		return mDevices;
	}
	
	public void saveDataListToShare(Context context) {
		SharePreferenceUtils.saveHeapDataListToShare(context, plantConfigList);
	}
	
	public List<PlantConfig> loadDataList(Context context) {
		loadDataListFromShareIfNecessary(context);
		return plantConfigList;
	}
	
	public List<PlantConfig> loadDataListForShow(Context context) {
		List<PlantConfig> showList = new ArrayList<PlantConfig>();
		
		// plantConfigList must already be loaded; a null list throws here.
		for(int i=0; i<plantConfigList.size(); i++) {
			showList.add(plantConfigList.get(i));
			
			// for these garden types the following entry is not shown
			if(plantConfigList.get(i).getGardenType() == Const.GardenType.GARDEN_FARM
					|| plantConfigList.get(i).getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT
					|| plantConfigList.get(i).getGardenType() == Const.GardenType.GARDEN_NEW_FARM) {
				// Together with the loop's own increment this skips exactly one entry: in a
				// four-item list where only index 0 is a farm type, indices 0, 2 and 3 are shown.
				i++;
			}
		}
		
		return showList;
	}
	
	public boolean isAirGuidExist(Context context) {
		boolean isExist = false;
		// -1 is the not-found result.
		if(BaseApplication.getDevPosByAirGuid(context) != -1) {
			isExist = true;
		}
		return isExist;
	}

	public void loadDataListFromShareIfNecessary(Context context) {
		if(plantConfigList == null) {
			loadDataListFromShare(context);	
		}
	}
	
	public void loadDataListFromShare(Context context) {
		SharePreferenceUtils.loadShareDataListToHeap(context);
	}
	
	public void saveAvaterUrlToShare(Context context, String avaterUrl) {
		SharePreferenceUtils.saveAvaterUrl(context, avaterUrl);
	}
	
	public String loadAvaterUrlFormShare(Context context) {
		return SharePreferenceUtils.loadAvaterUrl(context);
	}

}
