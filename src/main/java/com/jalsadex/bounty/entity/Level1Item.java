/*
 * A leaf row of the drawer's expandable menu, holding a title and an icon resource id.
 */
package com.jalsadex.bounty.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalsadex.bounty.adapter.ExpandableItemAdapter;

/**
 * A second-level row of the drawer menu: title and icon.
 */
public class Level1Item implements MultiItemEntity {

	private String title;
	private int resId;

	public Level1Item(String title, int resId) {
		this.title = title;
		this.resId = resId;
	}

	public String getTitle() {
		return title;
	}
	public int getResId() {
		return resId;
	}

	@Override
	public int getItemType() {
		// ExpandableItemAdapter takes this value as the row's view type, separate from
		// Level0Item's.
		return ExpandableItemAdapter.TYPE_LEVEL_1;
	}
}
