/*
 * Displays one picture whose URI comes in the Intent data, with delete and share buttons that both
 * open the editable pictures list with that URI and its PICTURE_POSITION. On Android N and later
 * Glide loads the URI directly; on older versions the URI becomes a File, its size is probed with
 * a bounds-only decode, and the image is decoded at a sample size of its width divided by 700. The
 * decoded bitmap lives in a field and is recycled in onStop, which also finishes the screen.
 */
package com.jalsadex.bounty.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class ShowPictureActivity extends BaseActivity {

	private ImageView ivPicture;
	private Uri mUri;
	private Bitmap bitmap;
	private ImageView btnDelete;
	private ImageView btnShare;
	private int position = 0;


	/**
	 * The picture is loaded inside findViewById, and setListener needs the views it finds, so
	 * those two must keep this order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_picture);

		initView();
		findViewById();
		setListener();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		ivPicture = (ImageView) findViewById(R.id.iv_picture);
		Intent intent = getIntent();
		btnDelete = (ImageView) findViewById(R.id.btn_delete);
		btnShare = (ImageView) findViewById(R.id.btn_share);
		btnShare.setVisibility(View.VISIBLE);
		btnDelete.setVisibility(View.VISIBLE);
		// On older versions a null data URI gives no file, so the method returns before decoding.
		if (intent != null) {
			mUri = intent.getData();
			// Defaults to 0; it is only handed back to the pictures list.
			position = intent.getIntExtra("PICTURE_POSITION", 0);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				Glide.with(mContext).load(mUri).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(ivPicture);
			} else {
				File file = getFileByUri(this, mUri);
				// A URI that resolves to no file leaves the picture empty.
				if (file == null) {
					return;
				}
				int[] wh = getImageWH(file);
				int sWidth = wh[0];// 源图片宽度
				int sHeight = wh[1];// 源图片高度
				BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				// Example: a 2100-pixel-wide image gives 2100 / 700 = 3, which the decoder rounds
				// down to the power of two 2, decoding 1050 pixels wide; a failed probe's width of
				// -1 is below 700 and gives 1.
				if (sWidth < 700) {
					decodeOptions.inSampleSize = 1;
				} else {
					decodeOptions.inSampleSize = sWidth / 700;
				}
				InputStream fis = null;
				try {
					fis = new FileInputStream(file.getAbsolutePath());
					bitmap = BitmapFactory.decodeStream(fis, null, decodeOptions);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fis != null) {
							fis.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// If the decode failed, bitmap is null and the view shows no image.
				ivPicture.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Turns a URI into a File by scheme: content URIs are looked up in the media store's DATA
	 * column, file URIs go through java.net.URI, and anything else is taken as a plain path
	 * string. It returns null for a null URI, a content row without a path, or a file URI that
	 * fails to parse.
	 */
	public static File getFileByUri(Activity context, Uri uri) {
		File file = null;
        if (uri != null) {
        	if(uri.getScheme() != null && uri.getScheme().compareTo("content") == 0) {
        		// content://..
        		String[] filePathColumn = { MediaStore.MediaColumns.DATA };
        		Cursor cursor = context.managedQuery(uri, filePathColumn, null, null, null);
        		if (cursor != null && cursor.moveToFirst()) {
        		    int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        		    String picPath = cursor.getString(column_index);
        		    if(picPath != null) {
        		    	file = new File(picPath);
        		    }
        		}
        	} else if(uri.getScheme() != null && uri.getScheme().compareTo("file") == 0) {
        		// file://..
        		try {
        			// Going through java.net.URI decodes percent-escapes in the path before the
        			// File is made.
        			file = new File(new URI(uri.toString()));
    			} catch (URISyntaxException e) {
    				e.printStackTrace();
    			}
        	} else {
	    		try {
	    			// A URI with no scheme, such as a bare path, lands here and its text is used
	    			// as the path.
	    			file = new File(uri.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }
		return file;
    }

	/**
	 * 获取图片的宽度和高度
	 *
	 * @param file
	 * @return int[0]=width int[1]=height
	 */
	public static int[] getImageWH(File file) {
		int[] wh = new int[] { -1, -1 };
		// On a missing file, a directory or a decode failure, -1,-1 is returned.
		if (file.exists() && !file.isDirectory()) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode reads just the header, returns no bitmap and fills outWidth
				// and outHeight.
				options.inJustDecodeBounds = true;
				FileInputStream fis = new FileInputStream(file.getAbsolutePath());
				options.inInputShareable = false;
				BitmapFactory.decodeStream(fis, null, options);
				fis.close();
				wh[0] = options.outWidth;
				wh[1] = options.outHeight;
			} catch (Exception e) {
				// ignore
			}
		}
		return wh;
	}

	/**
	 * Any stop recycles the bitmap and finishes the activity, so the picture is seen again only
	 * through a new launch.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			Log.d("wwh", "\ufffd\u0377\ufffdbitmap\ufffd\ufffd\u0534");
		}
		finish();
	}

	@Override
	protected void refresh() {

	}

	@Override
	protected void initView() {
		super.initView();
		initLandscapeUI(this, R.string.uppercase_my_pictures);
		setMoreOptionDismiss();
		setHomeVisible();
		setTitleIcon(R.drawable.ico_title_picture);
	}

	private Bitmap getBitmapFromUri(Uri uri) {
		try {

			Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
			return bitmap;

		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "\u013f\u00bc\u03aa\ufffd\ufffd" + uri);
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		// The tap reaches sharePicture only when a URI was passed.
		ivPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUri != null) {
					sharePicture(mUri);
				}
			}
		});
		// Delete and share call the same method with the same arguments, so both buttons behave
		// identically on this screen.
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareOrDeletePic(mUri,position);
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareOrDeletePic(mUri,position);
			}
		});
	}

	/**
	 * Opens the editable pictures list with the URI and position, with FLAG_ACTIVITY_CLEAR_TOP so
	 * activities above an existing instance of it are cleared; it tests the field mUri but sends
	 * the parameter, which every caller passes as that same field.
	 */
	private void shareOrDeletePic(Uri uri,int position) {
		if (mUri != null) {
			Intent intent = new Intent(this, MyPicturesWithEditActivity.class);
			intent.setData(uri);
			intent.putExtra("PICTURE_POSITION",position);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	// Sharing from this screen is disabled; the method does nothing.
	private void sharePicture(Uri uri) {

	}
}
