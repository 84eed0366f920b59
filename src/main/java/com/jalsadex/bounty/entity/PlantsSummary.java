package com.jalsadex.bounty.entity;

import android.content.Context;

import com.jalsadex.bounty.R;

/**
 * The day tips of the plant types. Each item of the plants_day_summary array reads
 * "type|day|text": the plant type id, the planted day the tip belongs to, and the tip.
 */
public class PlantsSummary {

	/**
	 * The tip for the plant type on that planted day, or null when there is none.
	 */
	public static String getDaySummary(int type, int day, Context context) {
		// The trailing bar stops a match across numbers: type 1, day 2 gives "1|2|", which
		// "1|21|..." does not match.
		String prefix = type + "|" + day + "|";
		for (String item : context.getResources().getStringArray(R.array.plants_day_summary)) {
			if (item.startsWith(prefix)) {
				return item.substring(prefix.length());
			}
		}
		return null;
	}
}
