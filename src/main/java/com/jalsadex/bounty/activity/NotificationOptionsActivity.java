/*
 * Shows four notification toggles for the current device, loads their values from the server, and
 * sends the whole option set back each time the user flips one. The server copy lives in the
 * shared ultraTips object, and saving is switched on only after it has loaded. When a save is
 * refused, just the changed option is turned back, with saving paused so the undo is not sent
 * again. The screen also lets the user pick a photo, which is resized and cropped, then uploaded
 * as Base64 through a user-settings update.
 */
package com.jalsadex.bounty.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.async.GetUltraTipsAsyncTask;
import com.jalsadex.bounty.async.SetUltraTipsAsyncTask;
import com.jalsadex.bounty.async.SetUserSettingsAsyncTask;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.Results;
import com.jalsadex.bounty.entity.UltraTips;
import com.jalsadex.bounty.entity.UserInfo;
import com.lib_utils.ConvertUtils;
import com.squareup.picasso.Picasso;

public class NotificationOptionsActivity extends BaseActivity {
	private CheckBox cbxAddWater;
	private CheckBox cbxAddNutris;
	private CheckBox cbxTips;
	private CheckBox cbxReorder;

	/**
	 * Null until the first load parses; while null, both the check handler and the save return
	 * early. The check handler writes into it before saving, so each save sends all four values,
	 * not only the changed one.
	 */
	private UltraTips ultraTips;


	private ImageView btnBack;
	private TextView tvChangeAvater;
	private ImageView ivAvater;

	private boolean isSavingEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_options);
		initView();
		// Views must be looked up before setListener attaches handlers, or those calls would hit
		// null fields.
		findViewById();
		setListener();

		// Runs last, so the boxes and their listener already exist when the result is applied.
		loadServerNotiOptions();
	}

	protected void initView() {
		super.initView();
		initLandscapeUI(this, R.string.uppercase_my_account_settings);
		setMoreOptionDismiss();
		setHomeVisible();
		setTitleIcon(R.drawable.icon_silde_account_title);
	}

	protected void findViewById() {
		cbxAddWater = (CheckBox) findViewById(R.id.cbx_add_water);
		cbxAddNutris = (CheckBox) findViewById(R.id.cbx_add_nutrients);
		cbxTips = (CheckBox) findViewById(R.id.cbx_tips);
		cbxReorder = (CheckBox) findViewById(R.id.cbx_reorder_supplies);
		tvChangeAvater = (TextView) findViewById(R.id.tv_add_change_photo);
		ivAvater = (ImageView) findViewById(R.id.iv_avater);
		btnBack = (ImageView) findViewById(R.id.btn_back);
	}


	@Override
	protected void setListener() {
		cbxAddWater.setOnCheckedChangeListener(onCheckedChangeListener);
		cbxAddNutris.setOnCheckedChangeListener(onCheckedChangeListener);
		cbxTips.setOnCheckedChangeListener(onCheckedChangeListener);
		cbxReorder.setOnCheckedChangeListener(onCheckedChangeListener);
		btnBack.setOnClickListener(onClickListener);
		tvChangeAvater.setOnClickListener(onClickListener);
	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Before a successful load there is nothing to update or send, so a tap only changes
			// the box itself.
			if (ultraTips == null)
				return;
			switch (buttonView.getId()) {
				case R.id.cbx_add_water:
					ultraTips.setWater(isChecked);
					break;
				case R.id.cbx_add_nutrients:
					ultraTips.setNutrient(isChecked);
					break;
				case R.id.cbx_tips:
					ultraTips.setTips(isChecked);
					break;
				case R.id.cbx_reorder_supplies:
					ultraTips.setReorder(isChecked);
					break;
			}
			// isSavingEnabled is still false while the loaded values are first applied to the boxes, so
			// that sync does not send each option back to the server. It becomes true only after
			// the first load succeeds.
			if (isSavingEnabled)
				saveNotiOptionsToServer(buttonView.getId(), isChecked);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_add_change_photo:
					// The chosen image comes back to onActivityResult under GOTO_IMAGE.
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, Const.RequestCode.GOTO_IMAGE);
					break;
				case R.id.btn_back:
					finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Returns true for every key code, so all key presses are reported as consumed here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return true;
	}

	private void loadServerNotiOptions() {
		GetUltraTipsAsyncTask task = new GetUltraTipsAsyncTask(mContext, BaseApplication.loadAirGuid(mContext), true);
		task.execute();
		task.setOnTaskReturnListener(new GetUltraTipsAsyncTask.OnTaskReturnListener() {
			@Override
			public void returnResult(String result) {
				// If parsing yields null, ultraTips stays null, the boxes keep their layout state
				// and saving stays off.
				ultraTips = UltraTips.jsonStrToObject(result, UltraTips.class);
				if (ultraTips != null) {
					// A box whose state changes here fires the check listener, which copies the
					// same value into ultraTips but sends nothing while isSavingEnabled is false.
					cbxAddWater.setChecked(ultraTips.getWater());
					cbxAddNutris.setChecked(ultraTips.getNutrient());
					cbxTips.setChecked(ultraTips.getTips());
					cbxReorder.setChecked(ultraTips.getReorder());
					isSavingEnabled = true;
				}
			}
		});
	}

	/**
	 * resId and isChecked are the box and the value the user just set; ultraTips already holds
	 * that value. A reply that parses to null changes nothing and shows no message.
	 */
	private void saveNotiOptionsToServer(final int resId, final boolean isChecked) {
		if (ultraTips == null) {
			return;
		}
		SetUltraTipsAsyncTask task = new SetUltraTipsAsyncTask(mContext, BaseApplication.loadAirGuid(mContext),
															   ultraTips, true);
		task.execute();
		task.setOnTaskReturnListener(new SetUltraTipsAsyncTask.OnTaskReturnListener() {
			@Override
			public void returnResult(String result) {
				Results results = Results.jsonStrToObject(result, Results.class);
				if (results != null) {
					// A positive code counts as success; ultraTips already matches the boxes, so
					// no box changes state and no further save is triggered.
					if (results.getCode() > 0) {
						cbxAddWater.setChecked(ultraTips.getWater());
						cbxAddNutris.setChecked(ultraTips.getNutrient());
						cbxTips.setChecked(ultraTips.getTips());
						cbxReorder.setChecked(ultraTips.getReorder());
					} else {
						// revert the option the server did not accept, without saving it again
						isSavingEnabled = false;
						// Example: the user unchecks water (isChecked false) and the server
						// answers with code 0. Water is set back to true and the box is checked
						// again; the listener fires, but with saving off it sends nothing.
						switch (resId) {
							case R.id.cbx_add_water:
								ultraTips.setWater(!isChecked);
								cbxAddWater.setChecked(ultraTips.getWater());
								break;
							case R.id.cbx_add_nutrients:
								ultraTips.setNutrient(!isChecked);
								cbxAddNutris.setChecked(ultraTips.getNutrient());
								break;
							case R.id.cbx_tips:
								ultraTips.setTips(!isChecked);
								cbxTips.setChecked(ultraTips.getTips());
								break;
							case R.id.cbx_reorder_supplies:
								ultraTips.setReorder(!isChecked);
								cbxReorder.setChecked(ultraTips.getReorder());
								break;
						}
						isSavingEnabled = true;
						showToast(R.string.network_error);
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 48 is the image picker started from the change-photo link; 41 and 49 are handled
		// here as well, and 49 says the crop is written to tempPath, which changeAvaterToServer reads.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Const.RequestCode.GOTO_CAMERA) {
				if (isSdcardExisting()) {
					resizeImage(data);
				} else {
					showToast(R.string.sdcard_not_found);
				}

			}
			if (requestCode == Const.RequestCode.GOTO_IMAGE) {
				// Only content-scheme picks are resized; other schemes fall through with no
				// action.
				if (data.getData().getScheme().compareTo("content") == 0) {
					resizeImage(data);
				}
			}
			if (requestCode == Const.RequestCode.GOTO_CROP) {
				if (data != null) {
					changeAvaterToServer(BitmapFactory.decodeFile(tempPath));
				}
			}
		}
	}

	/**
	 * Sends the cropped bitmap as Base64 in a user-settings update. A picture that could not be
	 * read does nothing.
	 */
	private void changeAvaterToServer(final Bitmap photo) {
		if (photo != null) {
			String avatar = ConvertUtils.bitmapToBase64(photo);
			// The new UserInfo sets only the image field, carrying the Base64 string in the image
			// URL slot.
			UserInfo userInfo = new UserInfo();
			userInfo.setImgUrl(avatar);
			// The update is keyed by BaseApplication.currentUserID, not by the device guid used
			// for notification options.
			SetUserSettingsAsyncTask task = new SetUserSettingsAsyncTask(mContext, BaseApplication.currentUserID, userInfo, true);
			task.execute();
			task.setOnTaskReturnListener(new SetUserSettingsAsyncTask.OnTaskReturnListener() {
				@Override
				public void returnResult(String result) {
					Results results = Results.jsonStrToObject(result, Results.class);
					if (results != null) {
						if (results.getCode() > 0) {
							// The local bitmap is shown at once, and the server's returned message
							// is stored as the avatar URL.
							ivAvater.setImageBitmap(photo);
							Devices.getInstance().saveAvaterUrlToShare(mContext, results.getMsg());
							Picasso.with(mContext).load(Devices.getInstance().loadAvaterUrlFormShare(mContext));
						} else {
							showToast(R.string.network_error);
						}
					}
				}
			});
		}
	}

	@Override
	protected void refresh() {
	}
}
