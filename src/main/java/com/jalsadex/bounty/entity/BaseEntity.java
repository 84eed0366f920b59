/*
 * Gives every entity class JSON conversion through one shared Gson instance, plus helpers that
 * turn a garden type code into a display name or a drawable. Parsing runs in two stages: org.json
 * first checks that the text is a JSON object or array, then Gson fills the target type. Null
 * input, the wrong JSON shape or a Gson failure all give null rather than an exception. Subclasses
 * pass their own gardenType field to the garden helpers.
 */
package com.jalsadex.bounty.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.Const;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the JSON-mapped entities; all subclasses share one Gson instance for parsing and for
 * toJson.
 */
public class BaseEntity {
	
	/**
	 * Static, so Gson leaves it out when it serializes a subclass; its default settings escape
	 * characters such as < and &.
	 */
	public static Gson sGson = new GsonBuilder().create();
	

	public String toJson() {
		return sGson.toJson(this);
	}
	
	/**
	 * Like toJson, but characters such as < > & = ' are written as they are.
	 */
	public String toJsonDisableHtmlEscaping() {
		// Builds a new Gson on every call, leaving sGson's escaping as it is.
		return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
	}
	
	/**
	 * Serializes only the given list; the fields of the entity it is called on play no part.
	 */
	public String toJsonArray(List<?> data) {
		return sGson.toJson(data).toString();
	}
	
	public static boolean checkDataIsJson(String json) {
		if(json == null) return false;
		
		try {  
            // Used only to validate: empty text, or an array such as [1], throws here and gives
            // false.
            new JSONObject(json);  
        } catch (JSONException e) {  
            return false;  
        }  
        return true;  
	}
	
	public static boolean checkDataIsJsonList(String json) {
		if(json == null) return false;
		
		try {  
            new JSONArray(json);  
        } catch (JSONException e) {  
            return false;  
        }  
        return true;  
	}
	
	public static <T> T jsonStrToObject(String json, Class<T> clazz) {

		if(json == null) return null;
		
		// Arrays are rejected before Gson sees them, so a list payload gives null here;
		// jsonStrToList handles those.
		if(!checkDataIsJson(json)) return null;
		
		try {
			T object = sGson.fromJson(json, clazz);
			return object;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Only accepts a JSON array; the element type comes from the TypeToken.
	 */
	public static <T> List<T> jsonStrToList(String json, TypeToken<List<T>> typeToken) {

		if(json == null) return null;
		
		if(!checkDataIsJsonList(json)) return null;
		
		try {
			List<T> infoList = sGson.fromJson(json, typeToken.getType());
			return infoList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Codes 0, 1 and 2 each pick their own string; any other code keeps the bounty name set before
	 * the switch.
	 */
	protected String getGardenTypeNameByGardenType(Context context, int gardenType) {
		String name = context.getString(R.string.bounty);
		switch (gardenType) {
		case 0:
			name = context.getString(R.string.bounty);
			break;
			
		case 1:
			name = context.getString(R.string.harvest_touch);
			break;
		case 2:
			name = context.getString(R.string.bounty_elite);
			break;
		}
		return name;
	}
	
	/**
	 * Only types 5 and 6 keep the default picture; 0, 4 or any unlisted type yields 0, meaning no
	 * resource.
	 */
	protected int getGardenPicResByGardenType(int gardenType) {
		int gardenPicRes = R.drawable.pic_new_bounty;
		
		switch(gardenType) {
		case Const.GardenType.GARDEN_BOUNTY:
			gardenPicRes = R.drawable.pic_dev_bounty;
			break;
		case Const.GardenType.GARDEN_HARVEST:
			gardenPicRes = R.drawable.pic_dev_harvest;
			break;
		case Const.GardenType.GARDEN_FARM:
		case Const.GardenType.GARDEN_NEW_FARM:
		case Const.GardenType.GARDEN_HALF_FARM:
			gardenPicRes = R.drawable.pic_dev_fram;
			break;
		case Const.GardenType.GARDEN_BOUNTY_B2:
		case Const.GardenType.GARDEN_BOUNTY_B3:
			// keep the default picture
			break;
		default:
			gardenPicRes = 0;
			break;
		}
		
		return gardenPicRes;
	}
	
}
