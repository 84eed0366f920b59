package com.jalsadex.bounty.adapter;

/**
 * Only the type of ChangeGardenNameActivity's field cdnAdapter, which nothing sets: the screen
 * lists the gardens with a BaseRecyclerViewAdapter.
 */
public class ChangeDevNameAdapter {
}
