package com.jalsadex.bounty.adapter;

/**
 * Only the type of ChangeGardenImageActivity's field cdnAdapter, which nothing sets: the screen
 * lists the gardens with PlantImageAdapter.
 */
public class ChangeDevImageAdapter {
}
