/*
 * Shows a grid of the pictures stored beside getMyPicsFile, keeping only image files or folders
 * whose names begin with "aero_", and offers a button that opens the system image picker. The list
 * of file Uris is built in findViewById and rebuilt on every onResume, so new pictures appear when
 * the user returns. getUriListFromImgParentPath is the scan the screen uses; the two other scan
 * methods share its folder listing.
 */
package com.jalsadex.bounty.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.adapter.FilesListAdapter;
import com.lib_utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyPicturesActivity extends BaseActivity{

	private GridView gvMyPics;
	private ImageView ivAddPic;
	private FilesListAdapter filesListAdapter;
	private List<Uri> uriList;
	/**
	 * Null when getMyPicsFile has no parent; in that case no adapter is created.
	 */
	private String imgParentPath;

	private boolean isEditMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pictures);

		initView();
		findViewById();
		setListener();

	}

	@Override
	protected void initView() {
		super.initView();

		initLandscapeUI(this, R.string.uppercase_my_pictures);
		setMoreOptionDismiss();
		setHomeVisible();
		setTitleIcon(R.drawable.ico_slide_picture);

		// Set in initView, which onCreate calls before findViewById reads this path.
		imgParentPath=getMyPicsFile().getParent();
	}

	@Override
	protected void findViewById() {

		gvMyPics=(GridView) findViewById(R.id.gv_my_pics);
		ivAddPic=(ImageView) findViewById(R.id.iv_add_pic);

		if (imgParentPath != null) {
			uriList = getUriListFromImgParentPath(imgParentPath);
			filesListAdapter = new FilesListAdapter(mContext, uriList);
			gvMyPics.setAdapter(filesListAdapter);
		}

	}

	@Override
	protected void refresh() {

	}

	@Override
	protected void setListener() {

		gvMyPics.setOnItemClickListener(onItemClickListener);
		ivAddPic.setOnClickListener(onClickListener);
		
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {


		}
	};

	private View.OnClickListener onClickListener=new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_add_pic:
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				// Launches any app that can pick an image, with request code 0x30.
				startActivityForResult(intent, 0x30);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Returns every entry of the folder. The loop only logs names that match the filter and
	 * removes nothing.
	 */
	private File[] getFileDir(String path) {
		File dir = new File(path);
		Log.e("MyPicturesActivity", "path = " + path);
		File[] files = dir.listFiles();
		if (files == null) {
			showToast(this, "This folder CANNOT be found!", Toast.LENGTH_SHORT);
			return null;
		}

		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			String MIMEType = FileUtils.getMIMEType(file);
			if ("image".equals(MIMEType) || file.isDirectory()) {
				String fileName = file.getName();
				if (fileName.startsWith("aero_")) {
					Log.i("MyPicturesActivity", "fileName = " + fileName);
				}
			}
		}

		return files;
    }

	/**
	 * Returns only the matching File objects. It returns null, after a toast, when listFiles fails
	 * because the path is not a readable directory.
	 */
	private List<File> getFileDirToList(String path) {

		File dir = new File(path);
		Log.e("MyPicturesActivity", "path = " + path);
		File[] files = dir.listFiles();
		List<File> fileList = new ArrayList<>();
		if (files == null) {
			showToast(this, "This folder CANNOT be found!", Toast.LENGTH_SHORT);
			return null;
		}

		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			String MIMEType = FileUtils.getMIMEType(file);
			if ("image".equals(MIMEType) || file.isDirectory()) {
				String fileName = file.getName();
				if (fileName.startsWith("aero_")) {
					Log.i("MyPicturesActivity", "fileName = " + fileName);
					fileList.add(file);
				}
			}
		}

		return fileList;
	}

	/**
	 * Same filter as getFileDirToList, but each kept entry becomes a file Uri. For example, an
	 * image named "aero_1.jpg" is kept and "photo.jpg" is dropped.
	 */
	private List<Uri> getUriListFromImgParentPath(String imgParentPath) {

		File dir = new File(imgParentPath);
		Log.e("MyPicturesActivity", "path = " + imgParentPath);
		File[] files = dir.listFiles();
		List<Uri> uriList = new ArrayList<>();
		if (files == null) {
			showToast(this, "This folder CANNOT be found!", Toast.LENGTH_SHORT);
			return null;
		}

		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			String MIMEType = FileUtils.getMIMEType(file);
			// Directories pass the type test too, so a folder named with the prefix also ends up
			// in the list.
			if ("image".equals(MIMEType) || file.isDirectory()) {
				String fileName = file.getName();
				if (fileName.startsWith("aero_")) {
					Log.i("MyPicturesActivity", "fileName = " + fileName);
					uriList.add(Uri.fromFile(file));
				}
			}
		}

		return uriList;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("onResume", "super.onResume");
		// Runs after onCreate as well, so the folder is scanned twice on first start.
		// refreshUriList can receive null if the folder has become unreadable.
		if (imgParentPath != null) {
			uriList = getUriListFromImgParentPath(imgParentPath);
			filesListAdapter.refreshUriList(uriList);
			Log.e("onResume", "uriList notify");
		}
		if(filesListAdapter != null)
			filesListAdapter.notifyDataSetChanged();
	}

}
