/*
 * Shows a grid of options whose string array is chosen by the "MORE_GRID_TYPE" extra, and opens a
 * detail page when an option is tapped. onCreate runs initView, then findViewById, then
 * setListener. That order matters because initView fills optionsList and findViewById builds the
 * adapter from it. Only grid types 0 and 1 react to taps. Type 0 routes each position to a help
 * page chosen by garden type, and type 1 to Wi-Fi actions, including an unbind confirmation.
 * setBundle and setTipsBundle write the same extra keys that initView reads, so the launched page
 * receives title, type, icon and options the same way.
 */
package com.jalsadex.bounty.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.adapter.MoreGridAdapter;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.ui.CustomDialogFactory;

public class MoreOptionActivity extends BaseActivity{

	/**
	 * Key for the option array handed to the launched page. This activity does not read it back
	 * and reloads its own array from resources instead.
	 */
	public static final String OPTIONSLIST="OptionsList";

	private GridView gvMore;
	private MoreGridAdapter moreGridAdapter;
	/**
	 * Stays null when interfaceType matches no case in initDataFromResource (for example 6 or 9),
	 * and is passed to the adapter as it is.
	 */
	private String[] optionsList=null;
	private String title;
	/**
	 * Defaults to 0 when the intent has no extras, so a bare launch shows the help grid.
	 */
	private int interfaceType;
	private int resId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_option);

		// Must run before findViewById, because the adapter is built from the optionsList that
		// initView loads.
		initView();
		findViewById();
		setListener();
	}

	@Override
	protected void initView() {
		super.initView();

		// Without extras all three fields keep their defaults: type 0, a null title and icon 0.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			interfaceType = bundle.getInt("MORE_GRID_TYPE");
			title = bundle.getString("ACTIVITY_TITLE");
			resId=bundle.getInt("ACTIVITY_TITLE_ICON");
		}

		initDataFromResource();

		setHomeVisible();
	}

	/**
	 * Maps interfaceType to a string array, then sets up the title bar with the same title and
	 * icon. For example, type 3 loads more_about_water and type 10 loads more_about_quick_plant.
	 */
	private void initDataFromResource() {

		// init data

		switch (interfaceType) {
		case 0:

			Devices.getInstance();
			// With no plant configs loaded it falls back to the general help list. Otherwise it
			// looks up the current device's config by the index from getDevPosByAirGuid.
			if(null==Devices.plantConfigList){
				optionsList = mRes.getStringArray(R.array.more_about_help);
			}else
			{
				Devices.getInstance();
				// garden type 2 is the harvest model
				if( Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getGardenType()==Const.GardenType.GARDEN_HARVEST){
					optionsList = mRes.getStringArray(R.array.harvest_more_about_help);
				}else {
					optionsList = mRes.getStringArray(R.array.more_about_help);
				}
			}

			break;
		case 1:
			optionsList = mRes.getStringArray(R.array.more_about_wifi);
			break;
		case 2:
			optionsList = mRes.getStringArray(R.array.more_about_lights);
			break;
		case 3:
			optionsList = mRes.getStringArray(R.array.more_about_water);
			break;
		case 4:
			optionsList = mRes.getStringArray(R.array.more_about_nutrients);
			break;
		case 5:
			optionsList = mRes.getStringArray(R.array.more_about_pump);
			break;
		case 7:
			optionsList = mRes.getStringArray(R.array.more_about_audio);
			break;
		case 8:
			optionsList = mRes.getStringArray(R.array.more_about_plant);
			break;
		case 10:
			optionsList = mRes.getStringArray(R.array.more_about_quick_plant);
			break;
		default:
			break;
		}

		initLandscapeUI(this, title);
		setMoreOptionDismiss();
		setTitleIcon(resId);
	}

	@Override
	protected void findViewById() {

		gvMore = (GridView) this.findViewById(R.id.gv_more);
		// The adapter gets optionsList as it is, which may be null for an unmapped type.
		moreGridAdapter = new MoreGridAdapter(mContext, optionsList);
		gvMore.setAdapter(moreGridAdapter);

	}

	@Override
	protected void refresh() {

	}

	@Override
	protected void setListener() {

		gvMore.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Reads interfaceType at tap time. The position indexes the array picked in
	 * initDataFromResource, so the position cases below must stay in step with those arrays.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (interfaceType) {
			case 0:
				Devices.getInstance();
				// Same harvest test as initDataFromResource. The null check comes first so that a
				// missing config list takes the general help branch instead of calling get on
				// null.
				if(Devices.plantConfigList != null && Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(MoreOptionActivity.this.mContext)).getGardenType()==Const.GardenType.GARDEN_HARVEST){
					gotoHarvestHelpInterface(position);
				}else {
					gotoHelpInterface(position);
				}
				break;
			case 1:
				gotoWiFiInterface(position);
				break;
			// Subpage types such as 2 to 10 ignore taps here.
			default:
				break;
			}
		}
	};

	private void gotoAboutUs() {


		startActivity(AboutUsActivity.class);

	}


	/**
	 * Maps harvest grid positions 0 to 12 to pages. Types 2, 3, 4, 5, 8 and 10 go to
	 * OptionSubpageActivity, and 6, 9 and 11 to 15 go to ReminderActivity. Positions 8, 9, 11 and
	 * 12 record no mta event.
	 */
	private void gotoHarvestHelpInterface(int position) {
		Bundle bundle = new Bundle();
		switch (position) {
			case 0:
				mta(MoreOptionActivity.this, Const.MTA.HTFLights);
				setBundle(
						bundle,
						mRes.getString(R.string.more_adout_lights),
						2,
						R.drawable.ico_subhead_lights,
						mRes.getStringArray(R.array.more_about_lights),
						OptionSubpageActivity.class);
				break;
			case 1:
				mta(MoreOptionActivity.this, Const.MTA.HTFWater);
				setBundle(
						bundle,
						mRes.getString(R.string.more_about_water_),
						3,
						R.drawable.ico_subhead_water,
						mRes.getStringArray(R.array.more_about_water),
						OptionSubpageActivity.class);
				break;
			case 2:
				mta(MoreOptionActivity.this, Const.MTA.HTFPlantFood);

				setBundle(
						bundle,
						mRes.getString(R.string.more_about_nutrients),
						4,
						R.drawable.ico_subhead_nutrients,
						mRes.getStringArray(R.array.more_about_nutrients),
						OptionSubpageActivity.class);
				break;
			case 3:
				mta(MoreOptionActivity.this, Const.MTA.HTFPump);

				setBundle(
						bundle,
						mRes.getString(R.string.more_about_pump_),
						5,
						R.drawable.ico_subhead_pump,
						mRes.getStringArray(R.array.more_about_pump),
						OptionSubpageActivity.class);

				break;
			case 4:
				mta(MoreOptionActivity.this, Const.MTA.HTFCustomSettings);

				// The harvest variant differs from gotoHelpInterface only in the custom-settings
				// array it passes.
				setBundle(
						bundle,
						mRes.getString(R.string.more_about_custom_settings),
						6,
						R.drawable.ico_subhead_custom,
						mRes.getStringArray(R.array.harvest_reminder_custom_srtting),
						ReminderActivity.class);

				break;
			case 5:
				mta(MoreOptionActivity.this, Const.MTA.HTFQuickPlant);

				setBundle(
						bundle,
						mRes.getString(R.string.more_about_quick),
						10,
						R.drawable.ico_slide_quick_plant,
						mRes.getStringArray(R.array.more_about_quick_plant),
						OptionSubpageActivity.class);

				break;
			case 6:
				mta(MoreOptionActivity.this, Const.MTA.HTFPlantGrowth);
				setBundle(
						bundle,
						mRes.getString(R.string.more_about_plant),
						8,
						R.drawable.ico_subhead_pruning,
						mRes.getStringArray(R.array.more_about_plant),
						OptionSubpageActivity.class);
				break;
			case 7:
				mta(MoreOptionActivity.this, Const.MTA.HTFPGGardenCoach);

				// setTipsBundle replaces the type 11 with 8 before launching.
				setTipsBundle(
						bundle,
						mRes.getString(R.string.more_about_plant_coach),
						11,
						R.drawable.ico_subhead_tips,
						mRes.getStringArray(R.array.reminder_plant_coach),
						ReminderActivity.class);
				break;
			case 8:

				setBundle(
						bundle,
						mRes.getString(R.string.more_about_vacation_mode),
						12,
						R.drawable.icon_silde_vacation,
						mRes.getStringArray(R.array.tips_vacation_mode),
						ReminderActivity.class);

				break;
			case 9:

				setBundle(
						bundle,
						mRes.getString(R.string.more_about_day_plant),
						13,
						R.drawable.icon_silde_day,
						mRes.getStringArray(R.array.tips_more_about_day_plant),
						ReminderActivity.class);

				break;
			case 10:
				mta(MoreOptionActivity.this, Const.MTA.HTFTips);

				setBundle(
						bundle,
						mRes.getString(R.string.more_about_Tips),
						9,
						R.drawable.ico_subhead_tips,
						mRes.getStringArray(R.array.reminder_tips),
						ReminderActivity.class);

				break;
			case 11:

				setBundle(
						bundle,
						mRes.getString(R.string.more_about_garden_status),
						14,
						R.drawable.ico_slide_garden_status,
						mRes.getStringArray(R.array.tips_more_about_garden_status),
						ReminderActivity.class);
				break;
			case 12:

				setBundle(
						bundle,
						mRes.getString(R.string.more_about_restore_defaults),
						15,
						R.drawable.ico_slide_dashboard,
						mRes.getStringArray(R.array.tips_more_about_restore),
						ReminderActivity.class);

				break;
			default:
				break;
		}
	}



	/**
	 * Maps help grid positions 0 to 13 the same way as the harvest version. Lights, water and
	 * quick plant pick their arrays by garden type, audio alerts sit at 12, and restore defaults
	 * moves to 13. getGardenType is called again for every comparison.
	 */
	private void gotoHelpInterface(int position) {
		Bundle bundle = new Bundle();

		switch (position) {
		case 0:
			// For example, GARDEN_BOUNTY_B3 loads more_about_b3_lights, and any garden type not
			// listed falls through to more_about_lights.
			if (getGardenType()==Const.GardenType.GARDEN_FARM || getGardenType()==Const.GardenType.GARDEN_FARM_LIGHT) {
				setBundle(
						bundle,
						mRes.getString(R.string.more_adout_lights),
						2,
						R.drawable.ico_subhead_lights,
						mRes.getStringArray(R.array.farm_more_about_lights),
						OptionSubpageActivity.class);
			} else if (getGardenType()==Const.GardenType.GARDEN_BOUNTY_B2) {
				setBundle(
						bundle,
						mRes.getString(R.string.more_adout_lights),
						2,
						R.drawable.ico_subhead_lights,
						mRes.getStringArray(R.array.more_about_b2_lights),
						OptionSubpageActivity.class);
			} else if (getGardenType()==Const.GardenType.GARDEN_BOUNTY_B3 || getGardenType()==Const.GardenType.GARDEN_BOUNTY_B4) {
				setBundle(
						bundle,
						mRes.getString(R.string.more_adout_lights),
						2,
						R.drawable.ico_subhead_lights,
						mRes.getStringArray(R.array.more_about_b3_lights),
						OptionSubpageActivity.class);
			} else if (getGardenType()==Const.GardenType.GARDEN_NEW_FARM || getGardenType()==Const.GardenType.GARDEN_HALF_FARM) {
				setBundle(
						bundle,
						mRes.getString(R.string.more_adout_lights),
						2,
						R.drawable.ico_subhead_lights,
						mRes.getStringArray(R.array.farm_new_more_about_lights),
						OptionSubpageActivity.class);
			} else {
				setBundle(
						bundle,
						mRes.getString(R.string.more_adout_lights),
						2,
						R.drawable.ico_subhead_lights,
						mRes.getStringArray(R.array.more_about_lights),
						OptionSubpageActivity.class);
			}

			// In cases 0 to 2 the event is recorded after the page has been started; in the other
			// cases it is recorded before.
			mta(MoreOptionActivity.this, Const.MTA.HTFLights);
			break;
		case 1:
			// All four farm types share the farm water list, and every other type gets the
			// standard one.
			if (getGardenType()==Const.GardenType.GARDEN_FARM || getGardenType()==Const.GardenType.GARDEN_FARM_LIGHT||getGardenType()==Const.GardenType.GARDEN_NEW_FARM||getGardenType()==Const.GardenType.GARDEN_HALF_FARM) {
				setBundle(
						bundle,
						mRes.getString(R.string.more_about_water_),
						3,
						R.drawable.ico_subhead_water,
						mRes.getStringArray(R.array.farm_more_about_water),
						OptionSubpageActivity.class);
			} else {
				setBundle(
						bundle,
						mRes.getString(R.string.more_about_water_),
						3,
						R.drawable.ico_subhead_water,
						mRes.getStringArray(R.array.more_about_water),
						OptionSubpageActivity.class);
			}

			mta(MoreOptionActivity.this, Const.MTA.HTFWater);
			break;
		case 2:


			setBundle(
					bundle,
					mRes.getString(R.string.more_about_nutrients),
					4,
					R.drawable.ico_subhead_nutrients,
					mRes.getStringArray(R.array.more_about_nutrients),
					OptionSubpageActivity.class);

			mta(MoreOptionActivity.this, Const.MTA.HTFPlantFood);
			break;
		case 3:

			mta(MoreOptionActivity.this, Const.MTA.HTFPump);
			setBundle(
					bundle,
					mRes.getString(R.string.more_about_pump_),
					5,
					R.drawable.ico_subhead_pump,
					mRes.getStringArray(R.array.more_about_pump),
					OptionSubpageActivity.class);

			break;
		case 4:
			mta(MoreOptionActivity.this, Const.MTA.HTFCustomSettings);
			setBundle(
					bundle,
					mRes.getString(R.string.more_about_custom_settings),
					6,
					R.drawable.ico_subhead_custom,
					mRes.getStringArray(R.array.reminder_custom_srtting),
					ReminderActivity.class);

			break;
		case 5:
			mta(MoreOptionActivity.this, Const.MTA.HTFQuickPlant);
			// Only FARM and FARM_LIGHT get the farm quick-plant list. NEW_FARM and HALF_FARM get
			// the standard list here, unlike the water case.
			if(getGardenType()==Const.GardenType.GARDEN_FARM || getGardenType()==Const.GardenType.GARDEN_FARM_LIGHT ) {
				setBundle(
						bundle,
						mRes.getString(R.string.more_about_quick),
						10,
						R.drawable.ico_slide_quick_plant,
						mRes.getStringArray(R.array.more_about_from_quick_plant),
						OptionSubpageActivity.class);
			}else {
				setBundle(
						bundle,
						mRes.getString(R.string.more_about_quick),
						10,
						R.drawable.ico_slide_quick_plant,
						mRes.getStringArray(R.array.more_about_quick_plant),
						OptionSubpageActivity.class);
			}

			break;
		case 6:
			mta(MoreOptionActivity.this, Const.MTA.HTFPlantGrowth);

			setBundle(
					bundle,
					mRes.getString(R.string.more_about_plant),
					8,
					R.drawable.ico_subhead_pruning,
					mRes.getStringArray(R.array.more_about_plant),
					OptionSubpageActivity.class);
			break;
		case 7:
			mta(MoreOptionActivity.this, Const.MTA.HTFPGGardenCoach);

			setTipsBundle(bundle, mRes.getString(R.string.more_about_plant_coach),
					11, R.drawable.ico_subhead_tips,
					mRes.getStringArray(R.array.reminder_plant_coach),
					ReminderActivity.class);
			break;
		case 8:
			setBundle(bundle, mRes.getString(R.string.more_about_vacation_mode),
					12, R.drawable.icon_silde_vacation,
					mRes.getStringArray(R.array.tips_vacation_mode),
					ReminderActivity.class);
			break;
		case 9:
			setBundle(bundle, mRes.getString(R.string.more_about_day_plant),
					13, R.drawable.icon_silde_day,
					mRes.getStringArray(R.array.tips_more_about_day_plant),
					ReminderActivity.class);
			break;
		case 10:
			mta(MoreOptionActivity.this, Const.MTA.HTFTips);

			setBundle(
					bundle,
					mRes.getString(R.string.more_about_Tips),
					9,
					R.drawable.ico_subhead_tips,
					mRes.getStringArray(R.array.reminder_tips),
					ReminderActivity.class);

			break;
		case 11:
			setBundle(bundle, mRes.getString(R.string.more_about_garden_status),
					14, R.drawable.ico_slide_garden_status,
					mRes.getStringArray(R.array.tips_more_about_garden_status),
					ReminderActivity.class);
			break;
		case 12:
			mta(MoreOptionActivity.this, Const.MTA.HTFAudioAlerts);
			setBundle(
					bundle,
					mRes.getString(R.string.more_about_audio),
					7,
					R.drawable.ico_subhead_alerts,
					mRes.getStringArray(R.array.more_about_audio),
					OptionSubpageActivity.class);
			break;
		case 13:
			setBundle(bundle, mRes.getString(R.string.more_about_restore_defaults),
					15, R.drawable.ico_slide_dashboard,
					mRes.getStringArray(R.array.tips_more_about_restore),
					ReminderActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the four keys into the caller's bundle in place and starts cls. Each goto method
	 * passes a fresh Bundle, so no values carry over between taps.
	 */
	private void setBundle(Bundle bundle, String title, int type, int resId,
			String[] options, Class<?> cls) {
		bundle.putString("ACTIVITY_TITLE", title);
		bundle.putInt("MORE_GRID_TYPE", type);
		bundle.putStringArray(OPTIONSLIST, options);
		bundle.putInt("ACTIVITY_TITLE_ICON", resId);
		startActivity(cls, bundle);
	}

	/**
	 * The type argument is written and then replaced by the second put. For example, plant coach
	 * passes 11, but the launched page reads 8 together with SubpagePosition 7.
	 */
	private void setTipsBundle(Bundle bundle, String title, int type,
			int resId, String[] options, Class<?> cls) {
		bundle.putString("ACTIVITY_TITLE", title);
		bundle.putInt("MORE_GRID_TYPE", type);
		bundle.putStringArray(OPTIONSLIST, options);
		bundle.putInt("SubpagePosition", 7);
		// the grid type is overridden so the tips open on the plant subpage
		bundle.putInt("MORE_GRID_TYPE", 8);
		bundle.putInt("ACTIVITY_TITLE_ICON", resId);
		startActivity(cls, bundle);
	}

	/**
	 * Only positions 1, 3 and 4 do anything; every other position is a no-op.
	 */
	private void gotoWiFiInterface(int position) {
		switch (position) {
		case 1:
			startActivity(WiFiStatusActivity.class);
			break;
		case 3:
			creatConfirmDialog();
			break;
		case 4:
			gotoAboutUs();
			break;
		default:
			break;
		}
	}



	/**
	 * The OK button is looked up in the inflated view before that view goes into the dialog. Its
	 * listener first cancels the dialog and then calls unbindDevice, so the dialog is gone before
	 * the unbind work starts.
	 */
	private void creatConfirmDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialog_view = inflater.inflate(R.layout.dialog_warn_prompt_blue, null);
		String info =getString( R.string.if_want_to_unbind);
		Button confirmButton= (Button) dialog_view.findViewById(R.id.dialog_ok);
		final Dialog mBuilder =CustomDialogFactory.createWarnDialog(mContext,getString(R.string.unbind_device),info,dialog_view,false);
		mBuilder.show();
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBuilder.cancel();
				unbindDevice();
			}
		});
	}
}
