/*
 * Shows a grid of help topics for one area of a garden device and opens a reminder page for the
 * tapped topic. initView reads the title, grid type, option labels and icon from the launching
 * intent; findViewById builds the grid and the top bar from those fields; setListener sends each
 * grid tap to the handler for that grid type. Each handler picks a title and a text array by the
 * tapped position and, for many positions, by the garden type, then setBundle packs them with the
 * current grid type and icon and starts ReminderActivity. onCreate must run initView before
 * findViewById, because the latter reads the fields initView fills.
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
import android.widget.ImageView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.adapter.MoreGridAdapter;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonTextView;
import com.jalsadex.bounty.ui.CustomDialogFactory;

/**
 * more选项子界面
 */
public class OptionSubpageActivity extends BaseActivity {

    /**
     * Extra key for the grid labels, used both when initView reads this page's labels and when
     * setBundle writes the text array for the next page.
     */
    public static final String OPTIONSLIST = "OptionsList";
    /**
     * Extra key that setBundle fills with the tapped grid position, so the started page can tell
     * which row opened it.
     */
    public static final String SUBPAGE_POSITION = "SubpagePosition";
    private GridView gvMore;
    /**
     * Built once in findViewById from optionsList; the grid content does not change after that.
     */
    MoreGridAdapter moreGridAdapter;
    /**
     * Stays null when the intent has no extras, in which case the adapter is built from null.
     */
    private String[] optionsList = null;
    /**
     * Chooses both the header style and the tap handler; it stays 0 when the extra is missing,
     * which takes the else branch in initView and the default case on taps, so taps then do
     * nothing.
     */
    private int interfaceType;
    private String title;
    private View viewTop;
    private ImageView ivTopIcon;
    private CommonTextView tvTopTitle;
    /**
     * Read with a default of -1 when the extra is absent; setBundle forwards it unchanged to the
     * next page.
     */
    private int iconId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_option);
        // Must precede findViewById, which reads interfaceType, title, iconId and optionsList set
        // here.
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        // Extras can be null; the fields then keep their defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("ACTIVITY_TITLE");
            interfaceType = bundle.getInt("MORE_GRID_TYPE");
            optionsList = bundle.getStringArray(OPTIONSLIST);
            iconId = bundle.getInt("ACTIVITY_TITLE_ICON", -1);
        }
        // Type 1 takes entry 6 of more_options as its title and the icon passed in; every other
        // type takes entry 5 and the fixed help icon, ignoring the passed icon here.
        if (interfaceType == 1) {
            initLandscapeUI(this, mRes.getStringArray(R.array.more_options)[6]);
            setTitleIcon(iconId);
        } else {
            initLandscapeUI(this, mRes.getStringArray(R.array.more_options)[5]);
            setTitleIcon(R.drawable.icon_title_help);
        }
        setMoreOptionDismiss();
        setHomeVisible();
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        gvMore = (GridView) findViewById(R.id.gv_more);
        viewTop = findViewById(R.id.layout_top);
        // The top bar is first shown, then hidden again for type 1, so only non-type-1 pages keep
        // the icon and title bar.
        viewTop.setVisibility(View.VISIBLE);
        ivTopIcon = (ImageView) findViewById(R.id.iv_icon_top);
        tvTopTitle = (CommonTextView) findViewById(R.id.tv_title_top);

        if (interfaceType == 1) {
            viewTop.setVisibility(View.GONE);
        } else {
            // -1 means no icon extra was sent, so the layout's own background is kept.
            if (iconId != -1) {
                ivTopIcon.setBackgroundResource(iconId);
            }
            tvTopTitle.setText(title);
        }


        // The adapter receives the raw labels; the grid positions used by the tap handlers are
        // indices into this array.
        moreGridAdapter = new MoreGridAdapter(getBaseContext(), optionsList);
        gvMore.setAdapter(moreGridAdapter);
    }


    @Override
    protected void setListener() {
        super.setListener();

        gvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Types 1 to 5, 7, 8 and 10 have handlers; 6, 9 and any other value fall to
                // default and a tap is ignored.
                switch (interfaceType) {
                    case 1:
                        gotoWiFiInterface(position);
                        break;
                    case 2:
                        gotoLightsInterface(position);
                        break;
                    case 3:
                        gotoWaterInterface(position);
                        break;
                    case 4:
                        gotoNutrientsInterface(position);
                        break;
                    case 5:
                        gotoPumpInterface(position);
                        break;
                    case 7:
                        gotoAudioInterface(position);
                        break;
                    case 8:
                        gotoPlantInterface(position);
                        break;
                    case 10:
                        gotoQuickPlantInterface(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * WiFi
     *
     * @param position
     */
    private void gotoWiFiInterface(int position) {
        // A fresh bundle per tap keeps extras from an earlier tap out of the next page.
        Bundle bundle = new Bundle();
        // Positions without a case do nothing, as in every handler below.
        switch (position) {
            case 0: // 概述
                // Titles in this handler are fixed English strings, unlike the resource strings
                // used by the other handlers.
                setBundle(bundle, "Overview", mRes.getStringArray(R.array.reminder_wifi_overview), position);
                break;
            case 1: // Wifi连接状态
                // Opens the status page directly, without the reminder bundle.
                startActivity(WiFiStatusActivity.class);
                break;
            case 2: // 连接至Wi-Fi
                // On a harvest garden position 2 opens the network setup page and the
                // troubleshooting text moves to position 5; other gardens show troubleshooting at
                // position 2 and ignore position 5.
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    gotoConnectWifi();
                } else {
                    setBundle(bundle, "Troubleshooting Wi-Fi", mRes.getStringArray(R.array.reminder_wifi_trouble), position);
                }
                break;
            case 3: // 除名
                // Unpairing here only shows instruction text; the confirm dialog below is not
                // opened from this path.
                setBundle(bundle, "Unpair Garden", mRes.getStringArray(R.array.reminder_wifi_unbind), position);
                break;
            case 4: // 关于我们
                gotoAboutUs();
                break;
            case 5:
                // The position passed on is the tapped one, so a harvest garden sends 5 while
                // others send 2 for the same text.
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    setBundle(bundle, "Troubleshooting Wi-Fi", mRes.getStringArray(R.array.reminder_wifi_trouble), position);
                }
                break;
        }
    }

    /**
     * 开关灯
     *
     * @param position
     */
    private void gotoLightsInterface(int position) {
        Bundle bundle = new Bundle();
        // Positions 0 and 4 share one text for all gardens; 1, 2, 3, 5 and 6 pick a
        // harvest-specific array on harvest gardens.
        switch (position) {
            case 0:
                setBundle(bundle, mRes.getString(R.string.more_adout_lights_overview), mRes.getStringArray(R.array.reminder_lights_overview), position);
                break;
            case 1:
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    setBundle(bundle, mRes.getString(R.string.more_adout_lights_cycle), mRes.getStringArray(R.array.harvest_reminder_lights_lightcycle), position);
                } else {
                    setBundle(bundle, mRes.getString(R.string.more_adout_lights_cycle), mRes.getStringArray(R.array.reminder_lights_lightcycle), position);
                }
                break;
            case 2:
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    setBundle(bundle, mRes.getString(R.string.more_adout_lights_switch), mRes.getStringArray(R.array.harvest_reminder_lights_switch), position);
                } else {
                    setBundle(bundle, mRes.getString(R.string.more_adout_lights_switch), mRes.getStringArray(R.array.reminder_lights_switch), position);
                }
                break;
            case 3:
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    setBundle(bundle, mRes.getString(R.string.more_adout_lights_custom), mRes.getStringArray(R.array.harvest_reminder_lights_customsetting), position);
                } else {
                    setBundle(bundle, mRes.getString(R.string.more_adout_lights_custom), mRes.getStringArray(R.array.reminder_lights_customsetting), position);
                }
                break;
            case 4:
                setBundle(bundle, mRes.getString(R.string.more_about_lights_turn), mRes.getStringArray(R.array.reminder_lights_trunlights), position);
                break;
            case 5:
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    setBundle(bundle, mRes.getString(R.string.more_about_lights_24cycle), mRes.getStringArray(R.array.harvest_reminder_lights_hourcycle), position);
                } else {
                    setBundle(bundle, mRes.getString(R.string.more_about_lights_24cycle), mRes.getStringArray(R.array.reminder_lights_hourcycle), position);
                }
                break;
            case 6:
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    setBundle(bundle, mRes.getString(R.string.more_about_lights_forced), mRes.getStringArray(R.array.harvest_reminder_lights_forced), position);
                } else {
                    setBundle(bundle, mRes.getString(R.string.more_about_lights_forced), mRes.getStringArray(R.array.reminder_lights_forced), position);
                }
                break;
            case 7:
                // Position 7 depends on garden type: both farm types get the raising text, B2 gets
                // B2 dimming, B3, half farm and new farm share the B3 dimming text, and any other
                // type opens nothing.
                if ((getGardenType() == Const.GardenType.GARDEN_FARM)
                        || (getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT)) {
                    setBundle(bundle, mRes.getString(R.string.more_about_lights_raising), mRes.getStringArray(R.array.reminder_lights_raising), position);
                } else if ((getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2)) {
                    setBundle(bundle, mRes.getString(R.string.more_about_lights_dimming), mRes.getStringArray(R.array.reminder_lights_b2_dimming), position);
                } else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3) {
                    setBundle(bundle, mRes.getString(R.string.more_about_lights_dimming),
                            mRes.getStringArray(R.array.reminder_lights_b3_dimming), position);
                } else if (getGardenType() == Const.GardenType.GARDEN_HALF_FARM || getGardenType() == Const.GardenType.GARDEN_NEW_FARM) {
                    setBundle(bundle, mRes.getString(R.string.more_about_lights_dimming),
                            mRes.getStringArray(R.array.reminder_lights_b3_dimming), position);
                }
                break;
            case 8:
                // Sunrise text exists only for B3, new farm and half farm; other types ignore
                // position 8.
                if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3) {
                    setBundle(bundle, mRes.getString(R.string.more_about_lights_sunrise),
                            mRes.getStringArray(R.array.reminder_lights_b3_sunrise), position);
                } else if (getGardenType() == Const.GardenType.GARDEN_NEW_FARM || getGardenType() == Const.GardenType.GARDEN_HALF_FARM) {
                    setBundle(bundle, mRes.getString(R.string.more_about_lights_sunrise),
                            mRes.getStringArray(R.array.reminder_lights_b3_sunrise), position);
                }
                break;
            case 9:
                // New farm and half farm show raising at position 9, since their position 7 is
                // taken by dimming; the two farm types show it at 7.
                if (getGardenType() == Const.GardenType.GARDEN_NEW_FARM
                        || getGardenType() == Const.GardenType.GARDEN_HALF_FARM) {
                    setBundle(bundle, mRes.getString(R.string.more_about_lights_raising), mRes.getStringArray(R.array.reminder_lights_raising), position);
                }
                break;
        }
    }


    /**
     * 水泵
     *
     * @param position
     */
    private void gotoPumpInterface(int position) {
        Bundle bundle = new Bundle();
        // Overview is shared; default and custom positions switch to harvest arrays on harvest
        // gardens.
        switch (position) {
            case 0:
                setBundle(bundle, mRes.getString(R.string.more_about_pump_overview), mRes.getStringArray(R.array.reminder_pump_overview), position);
                break;
            case 1:
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    setBundle(bundle, mRes.getString(R.string.more_about_pump_default), mRes.getStringArray(R.array.harvest_reminder_pump_default), position);
                } else {
                    setBundle(bundle, mRes.getString(R.string.more_about_pump_default), mRes.getStringArray(R.array.reminder_pump_default), position);
                }
                break;
            case 2:
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    setBundle(bundle, mRes.getString(R.string.more_about_pump_custom), mRes.getStringArray(R.array.harvest_reminder_pump_custom), position);

                } else {
                    setBundle(bundle, mRes.getString(R.string.more_about_pump_custom), mRes.getStringArray(R.array.reminder_pump_custom), position);
                }
                break;
        }
    }

    /**
     * 营养液
     *
     * @param position
     */
    private void gotoNutrientsInterface(int position) {
        Bundle bundle = new Bundle();
        // Every position here has a harvest-specific array.
        switch (position) {
            case 0:
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    setBundle(bundle, mRes.getString(R.string.more_about_nutrients_overview), mRes.getStringArray(R.array.harvest_reminder_nutrients_overview), position);
                } else {
                    setBundle(bundle, mRes.getString(R.string.more_about_nutrients_overview), mRes.getStringArray(R.array.reminder_nutrients_overview), position);
                }
                break;
            case 1:
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    setBundle(bundle, mRes.getString(R.string.more_about_nutrients_default), mRes.getStringArray(R.array.harvest_reminder_nutrients_default), position);
                } else {
                    setBundle(bundle, mRes.getString(R.string.more_about_nutrients_default), mRes.getStringArray(R.array.reminder_nutrients_default), position);
                }
                break;
            case 2:
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    setBundle(bundle, mRes.getString(R.string.more_about_nutrients_custom), mRes.getStringArray(R.array.harvest_reminder_nutrients_custom), position);
                } else {
                    setBundle(bundle, mRes.getString(R.string.more_about_nutrients_custom), mRes.getStringArray(R.array.reminder_nutrients_custom), position);
                }
                break;
        }
    }

    /**
     * 浇水设置
     *
     * @param position
     */
    private void gotoWaterInterface(int position) {
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                setBundle(bundle, mRes.getString(R.string.more_about_water_overview), mRes.getStringArray(R.array.reminder_water_overview), position);
                break;
            case 1:
                // Only position 1 has a harvest variant in this handler.
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    setBundle(bundle, mRes.getString(R.string.more_about_water_default), mRes.getStringArray(R.array.harvest_reminder_water_setting), position);
                } else {
                    setBundle(bundle, mRes.getString(R.string.more_about_water_default), mRes.getStringArray(R.array.reminder_water_setting), position);
                }
                break;
            case 2:
                setBundle(bundle, mRes.getString(R.string.more_about_water_quality), mRes.getStringArray(R.array.reminder_water_quality), position);
                break;
            case 3:
                // Rinse text has a separate version for the two farm types; every other garden
                // uses the general one.
                if ((getGardenType() == Const.GardenType.GARDEN_FARM) || (getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT)) {
                    setBundle(bundle, mRes.getString(R.string.more_about_water_rinse), mRes.getStringArray(R.array.farm_reminder_water_rinse), position);
                } else {
                    setBundle(bundle, mRes.getString(R.string.more_about_water_rinse), mRes.getStringArray(R.array.reminder_water_rinse), position);
                }
                break;
            case 4:
                // Drain text is offered only to the four farm types; other gardens ignore position
                // 4.
                if ((getGardenType() == Const.GardenType.GARDEN_FARM) || (getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT)
                        || getGardenType() == Const.GardenType.GARDEN_HALF_FARM || getGardenType() == Const.GardenType.GARDEN_NEW_FARM) {
                    setBundle(bundle, mRes.getString(R.string.more_about_water_drain), mRes.getStringArray(R.array.reminder_water_drain), position);
                }
                break;
        }
    }

    /**
     * 快捷小贴士
     *
     * @param position
     */
    private void gotoQuickPlantInterface(int position) {
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                setBundle(bundle, mRes.getString(R.string.more_about_quick_overview), mRes.getStringArray(R.array.reminder_quick_overview), position);
                break;
            case 1:
                // Positions 1 and 3 pick harvest arrays; 0, 2 and 4 are shared by all gardens.
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    setBundle(bundle, mRes.getString(R.string.more_about_quick_default), mRes.getStringArray(R.array.harvest_reminder_quick_default), position);
                } else {
                    setBundle(bundle, mRes.getString(R.string.more_about_quick_default), mRes.getStringArray(R.array.reminder_quick_default), position);
                }
                break;
            case 2:
                setBundle(bundle, mRes.getString(R.string.more_about_quick_settings), mRes.getStringArray(R.array.reminder_quick_clock), position);
                break;
            case 3:
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    setBundle(bundle, mRes.getString(R.string.more_about_quick_switch), mRes.getStringArray(R.array.harvest_reminder_quick_switch), position);
                } else {
                    setBundle(bundle, mRes.getString(R.string.more_about_quick_switch), mRes.getStringArray(R.array.reminder_quick_switch), position);
                }
                break;
            case 4:
                setBundle(bundle, mRes.getString(R.string.more_about_quick_type), mRes.getStringArray(R.array.reminder_quick_type), position);
                break;
        }
    }

    /**
     * 植物小贴士
     *
     * @param position
     */
    private void gotoPlantInterface(int position) {
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                // Each case logs its own event through mta before navigating, so the event is
                // recorded even for positions that open a different page.
                mta(this, Const.MTA.HTFPGOverview);
                setBundle(bundle, mRes.getString(R.string.more_about_plant_overview), mRes.getStringArray(R.array.reminder_plant_overview), position);
                break;
            case 1:
                mta(this, Const.MTA.HTFPGTopTips);
                // Top tips open their own page instead of ReminderActivity, so no bundle is sent.
                startActivity(TopTips1Activity.class);
                break;
            case 2:
                mta(this, Const.MTA.HTFPGGermination);
                setBundle(bundle, mRes.getString(R.string.more_about_plant_germination), mRes.getStringArray(R.array.reminder_plant_germination), position);
                break;
            case 3:
                mta(this, Const.MTA.HTFPGLights);
                // Positions 3 and 5 switch to farm-specific arrays for the two farm types.
                if ((getGardenType() == Const.GardenType.GARDEN_FARM) || (getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT)) {
                    setBundle(bundle, mRes.getString(R.string.more_about_plant_lights), mRes.getStringArray(R.array.farm_reminder_plant_lights), position);
                } else {
                    setBundle(bundle, mRes.getString(R.string.more_about_plant_lights), mRes.getStringArray(R.array.reminder_plant_lights), position);
                }
                break;
            case 4:
                mta(this, Const.MTA.HTFPGTemperature);
                setBundle(bundle, mRes.getString(R.string.more_about_plant_temperatrue), mRes.getStringArray(R.array.reminder_plant_temperatrue), position);
                break;
            case 5:
                mta(this, Const.MTA.HTFPGRinseRefill);
                if ((getGardenType() == Const.GardenType.GARDEN_FARM) || (getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT)) {
                    setBundle(bundle, mRes.getString(R.string.more_about_plant_rinse), mRes.getStringArray(R.array.farm_reminder_plant_rinse), position);
                } else {
                    setBundle(bundle, mRes.getString(R.string.more_about_plant_rinse), mRes.getStringArray(R.array.reminder_plant_rinse), position);
                }
                break;
            case 6:
                mta(this, Const.MTA.HTFPGPruning);
                setBundle(bundle, mRes.getString(R.string.more_about_plant_pruning), mRes.getStringArray(R.array.reminder_plant_pruing), position);
                break;
            case 7:
                mta(this, Const.MTA.HTFPGHarvesting);
                setBundle(bundle, mRes.getString(R.string.more_about_plant_harvesting), mRes.getStringArray(R.array.reminder_plant_harvesting), position);
                break;
        }
    }

    /**
     * 声音灯光示警
     *
     * @param position
     */
    private void gotoAudioInterface(int position) {
        Bundle bundle = new Bundle();
        // No garden-type choice here: every garden gets the same three texts.
        switch (position) {
            case 0:
                setBundle(bundle, mRes.getString(R.string.more_about_audio_overview), mRes.getStringArray(R.array.reminder_audio_overview), position);
                break;
            case 1:
                setBundle(bundle, mRes.getString(R.string.more_about_audio_default), mRes.getStringArray(R.array.reminder_audio_default), position);
                break;
            case 2:
                setBundle(bundle, mRes.getString(R.string.more_about_audio_custom), mRes.getStringArray(R.array.reminder_audio_custom), position);
                break;
        }
    }

    /**
     * 确认界面
     */
    private void creatConfirmDialog() {
        // Inflates the dialog body and hands it to CustomDialogFactory, which builds the dialog
        // with the unbind title and question text.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_warn_prompt_blue, null);
        String content = getString(R.string.if_want_to_unbind);
        final Button btnOk = (Button) view.findViewById(R.id.dialog_ok);

        final Dialog mBuilder = CustomDialogFactory.createWarnDialog(mContext, getString(R.string.unbind_device), content, view, false);

        mBuilder.show();

        // Only the OK button is wired here; it is looked up from the inflated view before the
        // factory receives that view.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is cancelled before unbindDevice runs, so it is already closing while
                // the unbind starts.
                mBuilder.cancel();
                unbindDevice();
            }
        });
    }

    /**
     * Left empty: the page shows only data read once from the intent.
     */
    @Override
    protected void refresh() {

    }

    /**
     * 关于我们
     */
    private void gotoAboutUs() {
        startActivity(AboutUsActivity.class);
    }

    /**
     * 进入配网页面
     */
    private void gotoConnectWifi() {
        startActivity(Connect2WifiActivity.class);
    }

    /**
     * 跳转到子界面
     *
     * @param bundle
     * @param title
     * @param options
     * @param position
     */
    private void setBundle(Bundle bundle, String title, String[] options, int position) {
        // These keys match the ones initView reads, so the extras written here are in the form
        // this class expects.
        bundle.putString("ACTIVITY_TITLE", title);
        bundle.putStringArray(OPTIONSLIST, options);
        bundle.putInt(SUBPAGE_POSITION, position);
        // Grid type and icon are forwarded unchanged, so the started page keeps this page's type
        // and title icon.
        bundle.putInt("MORE_GRID_TYPE", interfaceType);
        bundle.putInt("ACTIVITY_TITLE_ICON", iconId);
        // The bundle is built anew in each handler, so every launch carries only these five
        // extras.
        startActivity(ReminderActivity.class, bundle);
    }
}
