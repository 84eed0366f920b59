package com.jalsadex.bounty.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalsadex.bounty.adapter.ExpandableItemAdapter;

/**
 * A first-level row of the drawer menu: title and icon, expanding into its Level1Item rows.
 */
public class Level0Item extends AbstractExpandableItem<Level1Item> implements MultiItemEntity {

	private String title;
	private int resId;

	public Level0Item(String title, int resId) {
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
		// ExpandableItemAdapter tells first-level rows from second-level ones by this type.
		return ExpandableItemAdapter.TYPE_LEVEL_0;
	}

	@Override
	public int getLevel() {
		// Level 0 is the top of the expandable tree.
		return 0;
	}
}
