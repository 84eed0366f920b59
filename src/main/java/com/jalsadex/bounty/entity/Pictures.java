package com.jalsadex.bounty.entity;

import android.net.Uri;

/**
 * One picture of My Pictures: its URI for showing, its file path, and whether it is selected in
 * edit mode.
 */
public class Pictures {

	private Uri uri;
	/**
	 * The only mutable field: selection is toggled on the item itself, with no separate selection
	 * set.
	 */
	private boolean selected;
	private String path;

	public Pictures(Uri uri, boolean selected, String path) {
		this.uri = uri;
		this.selected = selected;
		this.path = path;
	}

	public Uri getUri() {
		return uri;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getPath() {
		return path;
	}
}
