/*
 * Shows a grid of option strings passed in the launching intent, under a header holding a passed
 * title and optional icon. onCreate reads the extras into fields first, then builds the views and
 * adapter from them, then attaches the click listener. A tap on a grid of type 11 records an event
 * through mta. It then picks a title and reminder array from the tapped position and the current
 * garden type, and launches RemindCoachActivity through setBundle, forwarding the same grid type
 * and icon id.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.adapter.MoreGridAdapter;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonTextView;

public class OptionGardenCoachActivity extends BaseActivity {
	
	/**
	 * Key for the tapped grid position, written into the bundle passed on to RemindCoachActivity.
	 */
	public static final String SUBPAGE_POSITION = "SubpagePosition";
	
	/**
	 * Key for the string array shown as grid items. It is read from the incoming extras and
	 * written for the next screen, so both screens use the same key.
	 */
	public static final String OPTIONSLIST = "OptionsList";
	
	   
	private GridView gvMore;
	private String title;
	private int iconId;
	/**
	 * Stays null when the intent carries no extras, and is handed unchanged to the adapter.
	 */
	private String[] optionsList = null;
	MoreGridAdapter moreGridAdapter;
	/**
	 * Read from the MORE_GRID_TYPE extra. Only the value 11 makes grid taps navigate, and the
	 * value is forwarded as is.
	 */
	private int interfaceType;
	private View viewTop;
	private CommonTextView tvTopTitle;
	private ImageView ivTopIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_option);
		// initView must run before findViewById because the header and adapter use the title, icon
		// and options it reads. setListener comes last because it needs gvMore.
		initView();
		findViewById();
		setListener();
	}
	@Override
	protected void initView() {
		super.initView();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("ACTIVITY_TITLE");
			interfaceType = bundle.getInt("MORE_GRID_TYPE");
			optionsList = bundle.getStringArray(OPTIONSLIST);
			// A missing extra gives -1, meaning no header icon. With no extras at all, the field
			// keeps its Java default of 0 instead.
			iconId = bundle.getInt("ACTIVITY_TITLE_ICON", -1);
		}
		
		// The window title is always the sixth entry of more_options; the passed title goes to the
		// top header instead.
		initLandscapeUI(this, mRes.getStringArray(R.array.more_options)[5]);
		setTitleIcon(R.drawable.icon_title_help);
		setMoreOptionDismiss();
        setHomeVisible();
	}
	@Override
	protected void findViewById() {
		super.findViewById();
		gvMore = (GridView) findViewById(R.id.gv_more);
		viewTop = (View) findViewById(R.id.layout_top);
		viewTop.setVisibility(View.VISIBLE);
		ivTopIcon = (ImageView) findViewById(R.id.iv_icon_top);
		tvTopTitle = (CommonTextView) findViewById(R.id.tv_title_top);
		// Skips the background call when the extra was absent, leaving the layout's own icon in
		// place.
		if (iconId != -1) {
			ivTopIcon.setBackgroundResource(iconId);
		}
		tvTopTitle.setText(title);
		
		// The grid shows the options in the order the launcher passed them, and click positions
		// index into that same order.
		moreGridAdapter = new MoreGridAdapter(getBaseContext(), optionsList);
		gvMore.setAdapter(moreGridAdapter);
		
	}
	/**
	 * 事件监听函数
	 */
	@Override
	protected void setListener() {
		super.setListener();
		
		gvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 11: garden coach grid
				if (interfaceType == 11) {
					gotoGardenCoachInterface(position);
				}
			}
		});
	}
	
	/**
	 * 园艺帮手页面的跳转
	 * 
	 * @param position
	 *            所点击项的位置
	 */
	protected void gotoGardenCoachInterface(int position) {
		Bundle bundle = new Bundle();
		// Positions 0 to 5 each map to one topic with a fixed title. The reminder array comes from
		// the harvest set when the garden type is GARDEN_HARVEST and from the other set otherwise.
		// For example, position 2 on a harvest garden opens the tomatoes title with
		// harvest_reminder_coach_tomatoes.
		switch (position) {
		case 0:
			mta(OptionGardenCoachActivity.this, Const.MTA.HTFPGGCHerbs);
			
			if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
				setBundle(bundle, mRes.getString(R.string.more_about_coach_herbs),
						mRes.getStringArray(R.array.harvest_reminder_cocah_herbs), position);
			} else {
				setBundle(bundle, mRes.getString(R.string.more_about_coach_herbs),
						mRes.getStringArray(R.array.farm_reminder_cocah_herbs), position);
			}
			break;
		case 1:
			mta(OptionGardenCoachActivity.this, Const.MTA.HTFPGGCLettuce);
			
			if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
				setBundle(bundle, mRes.getString(R.string.more_about_coach_lettuce),
						mRes.getStringArray(R.array.harvest_reminder_coach_lettuce), position);
			} else {
				setBundle(bundle, mRes.getString(R.string.more_about_coach_lettuce),
						mRes.getStringArray(R.array.farm_reminder_coach_lettuce), position);
			}
			break;
		case 2:
			mta(OptionGardenCoachActivity.this, Const.MTA.HTFPGGCTomatoes);
			
			if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
				setBundle(bundle, mRes.getString(R.string.more_about_coach_tomatoes),
						mRes.getStringArray(R.array.harvest_reminder_coach_tomatoes), position);
			} else {
				setBundle(bundle, mRes.getString(R.string.more_about_coach_tomatoes),
						mRes.getStringArray(R.array.farm_reminder_coach_tomatoes), position);
			}
			break;
		case 3:
			mta(OptionGardenCoachActivity.this, Const.MTA.HTFPGGCPeppers);
			
			if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
				setBundle(bundle, mRes.getString(R.string.more_about_coach_peppers),
						mRes.getStringArray(R.array.harvest_reminder_coach_peppers), position);
			} else {
				setBundle(bundle, mRes.getString(R.string.more_about_coach_peppers),
						mRes.getStringArray(R.array.farm_reminder_coach_peppers), position);
			}
			break;
		case 4:
			mta(OptionGardenCoachActivity.this, Const.MTA.HTFPGGCFlowers);
			
			if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
				setBundle(bundle, mRes.getString(R.string.more_about_coach_flowers),
						mRes.getStringArray(R.array.harvest_reminder_coach_flowers), position);
			} else {
				setBundle(bundle, mRes.getString(R.string.more_about_coach_flowers),
						mRes.getStringArray(R.array.farm_reminder_coach_flowers), position);
			}
			break;
		case 5:
			mta(OptionGardenCoachActivity.this, Const.MTA.HTFPGGCSeedStartingSystem);
			
			if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
				setBundle(bundle, mRes.getString(R.string.more_about_coach_seed),
						mRes.getStringArray(R.array.harvest_reminder_coach_seed), position);
			} else {
				setBundle(bundle, mRes.getString(R.string.more_about_coach_seed),
						mRes.getStringArray(R.array.reminder_coach_seed), position);
			}
			break;
		case 6:
			mta(OptionGardenCoachActivity.this, Const.MTA.HTFPGGCGrowBowl);
			
			// The bounty types get the grow bowl page and the half and new farm types get the
			// custom page. Any other garden type launches nothing for this position.
			if (getGardenType() == Const.GardenType.GARDEN_BOUNTY || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3) {

				setBundle(bundle, mRes.getString(R.string.more_about_coach_bowl),
						mRes.getStringArray(R.array.reminder_coach_grow), position);
			}
			if (getGardenType() == Const.GardenType.GARDEN_HALF_FARM || getGardenType() == Const.GardenType.GARDEN_NEW_FARM) {
				setBundle(bundle, mRes.getString(R.string.more_about_coach_custom),
						mRes.getStringArray(R.array.reminder_coach_custom), position);
			}
			
			
			break;
		case 7:
			
			// Opens the custom page only for B2 and B3. Other types, and any position beyond 7, do
			// nothing.
			if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3) {
				setBundle(bundle, mRes.getString(R.string.more_about_coach_custom),
						mRes.getStringArray(R.array.reminder_coach_custom), position);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Fills the bundle and starts RemindCoachActivity at once, so calling this is what performs
	 * the navigation. Copying interfaceType and iconId keeps the next screen in the same grid mode
	 * with the same header icon.
	 */
	private void setBundle(Bundle bundle, String title, String[] options, int position) {
		bundle.putString("ACTIVITY_TITLE", title);
		bundle.putStringArray(OPTIONSLIST, options);
		bundle.putInt(SUBPAGE_POSITION, position);
		bundle.putInt("MORE_GRID_TYPE", interfaceType);
		bundle.putInt("ACTIVITY_TITLE_ICON", iconId);
		startActivity(RemindCoachActivity.class, bundle);
	}
	@Override
	protected void refresh() {
	}
}
