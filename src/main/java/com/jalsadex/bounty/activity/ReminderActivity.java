/*
 * Shows one string at a time from a list passed in the launch extras, with a Next or OK button
 * under it. Each Next press starts a new instance of this activity with the same extras and the
 * index raised by one, so a list of three strings becomes a stack of three pages. The static index
 * and flag are shared by every instance and are stepped back in onBackPressed. On the last string
 * the button routes onward by the MORE_GRID_TYPE and SubpagePosition extras. Some type and
 * position pairs restyle the page in dealWithSpecialPage with links, pictures, inline icons or a
 * web support view.
 */
package com.jalsadex.bounty.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.component.CommonTextView;

public class ReminderActivity extends BaseActivity {

    /**
     * Values compared with the SubpagePosition extra; several share a number, so which one applies
     * depends on the MORE_GRID_TYPE branch that tests it.
     */
    private static final int GARDEN_COACH_TIPS = 7;
    private static final int PLANT_PAGE_PRUNING = 6;
    private static final int PLANT_TOP_TIPS = 1;
    private static final int LIGHTS_RAISING = 7;
    private static final int HARVEST_TROUBLE_WIFI = 5;
    private static final int NUTRIENT_PAGE_OVERVIEW = 0;
    private static final int TROUBLE_WIFI = 2;
    private static final int PLANT_PRUNING = 1;
    private static final int NUTRIENT_OVERVIEW = 1;
    private static final int UNBIND_GARDEN = 3;
    /**
     * Shared by all instances and rewritten by initView and onBackPressed; click handling reads
     * the per-instance copy moreNext instead.
     */
    public static  boolean isMoreNext = false;
    private CommonButton btnNext;
    private CommonTextView tvTitle;
    private CommonTextView tvReminder;
    private ImageView ivIcon;
    private String title;
    private int interfaceType;
    private ImageView ivPruning;
    private TextView tvWifiSupport;
    private RelativeLayout layoutShow;
    /**
     * Index of the string shown by the page created last. Each page takes its own index from the
     * "CurrentString" extra that Next hands on, so a chain opened from elsewhere starts at 0.
     */
    public static int sCurrentString = 0;
    /**
     * Per-instance copy of the index, so Next on this page steps from its own string even after
     * other pages have changed sCurrentString.
     */
    private int currentString;
    private boolean moreNext;
    /**
     * Static, so each new page overwrites it; an earlier page keeps the text it already set on
     * tvReminder.
     */
    private static String[] reminderContent;
    private int subpagePosition;
    /**
     * Holds -1 when the extra is absent, which the icon code treats as no icon; the tips button
     * passes it on unchanged.
     */
    private int iconId;
    private View btnTips;
    private View btnVideo;
    private View viewTips;  //show tips button

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        findViewById();
        initView();
        setListener();
    }



    @Override
    protected void initView() {
        super.initView();
        // Without extras interfaceType stays 0, so the page falls to the default branches below
        // and shows no title.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("ACTIVITY_TITLE");
            reminderContent = bundle.getStringArray("OptionsList");
            interfaceType = bundle.getInt("MORE_GRID_TYPE",-1);
            subpagePosition = bundle.getInt("SubpagePosition",-1);
            iconId = bundle.getInt("ACTIVITY_TITLE_ICON",-1);
            // A page opened without the extra starts at 0; pages opened by Next receive the
            // previous index plus one.
            currentString = sCurrentString = bundle.getInt("CurrentString", 0);
            // OptionsList must be present and hold more entries than the index, or this lookup
            // throws.
            tvReminder.setText(reminderContent[sCurrentString]);
            // Runs after the plain text is set because some cases replace or hide that text.
            dealWithSpecialPage(interfaceType);
            // With three strings, indexes 0 and 1 show Next and index 2 shows OK.
            if (reminderContent.length > 1 && sCurrentString < (reminderContent.length - 1)) {
                isMoreNext = true;
                btnNext.setText(R.string.next);
            } else if (interfaceType == 8 && subpagePosition == GARDEN_COACH_TIPS) {
                btnNext.setText(R.string.next);
                isMoreNext = false;
            } else {
                isMoreNext = false;
                btnNext.setText(R.string.ok);
            }
            moreNext = isMoreNext;
        }
       // Type 1 takes its landscape title from entry 6 of more_options and uses the passed icon as
       // title icon; every other type uses entry 5 and the help title icon.
       if (interfaceType == 1){
           setTitleIcon(iconId);
           if (title != null) {
               tvTitle.setText(title);
               initLandscapeUI(this, mRes.getStringArray(R.array.more_options)[6]);
           }
       }else {
           initLandscapeUI(this, mRes.getStringArray(R.array.more_options)[5]);
           setTitleIcon(R.drawable.icon_title_help);
           if (title != null) {
               tvTitle.setText(title);
           }
           //some pages show an icon.
           if (iconId !=-1){
               ivIcon.setBackgroundResource(iconId);
           }
       }
        setMoreOptionDismiss();
        setHomeVisible();
    }



    @Override
    protected void findViewById() {
        super.findViewById();
        btnNext = (CommonButton) findViewById(R.id.btn_next);
        tvReminder = (CommonTextView) findViewById(R.id.tv_reminder);
        tvTitle = (CommonTextView) findViewById(R.id.tv_title);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        ivPruning = (ImageView) findViewById(R.id.iv_pruning);
        layoutShow = (RelativeLayout) findViewById(R.id.layout_show);
        tvWifiSupport = (TextView) findViewById(R.id.tv_wifi_support);
        viewTips = findViewById(R.id.btn_view_tips);
        btnTips = findViewById(R.id.btn_tips);
        btnVideo = findViewById(R.id.btn_video);
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnNext.setOnClickListener(onClickListener);
        btnVideo.setOnClickListener(onClickListener);
        btnTips.setOnClickListener(onClickListener);
    }

    @Override
    protected void refresh() {

    }

    @Override
    public void onBackPressed() {
        // Returning to the previous page moves the shared index back one, and that page had a
        // following string, so the flag is set again. From index 2 this leaves index 1.
        if (sCurrentString > 0) {
            sCurrentString--;
            isMoreNext = true;
        }
        super.onBackPressed();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next:
                    // Starts a fresh instance with the same extras; only the index differs, so the
                    // same list is re-read one step further.
                    if (moreNext) {
                        //show more tips
                        Bundle next = getIntent().getExtras();
                        // With currentString 0 the new page opens at index 1 and reads the same
                        // OptionsList array.
                        next.putInt("CurrentString", currentString + 1);
                        startActivity(ReminderActivity.class, next);
                    } else {
                        // Reached only on the last string; the target depends on interfaceType
                        // and, for types 1 and 8, on subpagePosition, and any other type opens
                        // OptionSubpageActivity.
                        if (interfaceType == 1) {
                            if (subpagePosition == UNBIND_GARDEN) {
                                unbindDevice();
                            } else {
                                startActivity(OptionSubpageActivity.class);
                            }
                        } else if (interfaceType == 6) {
                            startActivity(MoreOptionActivity.class);
                        } else if (interfaceType == 8) {
                            if (subpagePosition == GARDEN_COACH_TIPS) {
                                gotoOptionGardenCoachActivity();
                                finish();
                            } else {
                                startActivity(OptionSubpageActivity.class);
                            }
                        } else if (interfaceType >= 12 && interfaceType <= 15) {
                            finish();
                        } else if (interfaceType == 11) {
                            startActivity(OptionGardenCoachActivity.class);
                        } else {
                            startActivity(OptionSubpageActivity.class);
                        }
                        // Clears the shared index once the chain is left.
                        sCurrentString = 0;
                    }
                    break;
                case R.id.btn_tips:  // Show tips button
                    // Opens the coach tips list as type 8 with position GARDEN_COACH_TIPS, so its
                    // last page offers Next into the coach activity.
                    Bundle bundle = new Bundle();
                    setBundle(bundle, mRes.getString(R.string.more_about_plant_coach),
                            mRes.getStringArray(R.array.reminder_plant_coach), GARDEN_COACH_TIPS);
                    break;
                case R.id.btn_video:  // Show video page
                    // Reuses the same variable; opens the in-app browser page with the help title
                    // and icon.
                    bundle = new Bundle();
                    bundle.putString("ACTIVITY_TITLE",
                            mRes.getStringArray(R.array.more_options)[5]);
                    bundle.putString("WEBVIEW_URL_TYPE",
                            "http://www.aerogarden.com/aerogarden-customer-service-support/Videos/Pruning_and_Harvesting_Videos.html");
                    bundle.putInt("ACTIVITY_TITLE_ICON", R.drawable.icon_title_help);
                    startActivity(BrownserActivity.class, bundle);
                    break;
            }
        }
    };

    /**
     * Each branch sends the same title, grid type 11 and icon, so only the tips array depends on
     * the garden type; any type not listed gets farm_more_about_coach_tips.
     */
    protected void gotoOptionGardenCoachActivity(){
        if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
            setBundle(mRes.getString(R.string.more_about_coach),11,R.drawable.ico_subhead_tips,
                    mRes.getStringArray(R.array.harvest_more_about_coach_tips),OptionGardenCoachActivity.class);
        }else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY) {
            setBundle(mRes.getString(R.string.more_about_coach),11,R.drawable.ico_subhead_tips,
                    mRes.getStringArray(R.array.more_about_coach_tips),OptionGardenCoachActivity.class);
        }else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2 ||
                getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3 ||
                getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4){ //b2
            setBundle(mRes.getString(R.string.more_about_coach),11,R.drawable.ico_subhead_tips,
                    mRes.getStringArray(R.array.b2_more_about_coach_tips),OptionGardenCoachActivity.class);
        }else if (getGardenType() == Const.GardenType.GARDEN_NEW_FARM ||
                getGardenType() == Const.GardenType.GARDEN_HALF_FARM){

            setBundle(mRes.getString(R.string.more_about_coach),11,R.drawable.ico_subhead_tips,
                    mRes.getStringArray(R.array.farm_new_more_about_coach_tips),OptionGardenCoachActivity.class);
        }
        else {
            setBundle(mRes.getString(R.string.more_about_coach),11,R.drawable.ico_subhead_tips,
                    mRes.getStringArray(R.array.farm_more_about_coach_tips),OptionGardenCoachActivity.class);
        }
    }

    /**
     * Runs once from initView with sCurrentString equal to this page's index, so conditions on the
     * index pick a specific page of a chain.
     */
    private void dealWithSpecialPage(int type) {
        switch(type) {
            case 9:
                // The link is placed only if this string begins with the prefix text followed by
                // the link text.
                SpannableStringBuilder ssb = getShowStringInfo(reminderContent[sCurrentString], mRes.getString(R.string.reminder_custom_srtting_here), R.string.reminder_custom_srtting_tips);
                // ClickableSpan receives touches only when the TextView has a link movement
                // method.
                tvReminder.setMovementMethod(LinkMovementMethod.getInstance());
                tvReminder.setText(ssb);
                // Hiding Next leaves the back key and the link as the only ways off this page.
                btnNext.setVisibility(View.GONE);
                break;
            case 8:
                // The pruning picture appears only on the second string of the pruning list.
                if (subpagePosition == PLANT_PAGE_PRUNING && sCurrentString == 1) {
                    showLeftPicture();
                }
                if (subpagePosition == PLANT_TOP_TIPS){  // plant top tips first
                    // finish only schedules the close, so initView still runs to its end on this
                    // instance.
                    startActivity(TopTips1Activity.class);
                    finish();
                }
                if (subpagePosition == NUTRIENT_PAGE_OVERVIEW) {}
                break;
            case 2:
                // Only the first string, and only for gardens other than B2, B3 and B4; the list
                // text is replaced by the lights_raising string with inline icons.
                if (subpagePosition == LIGHTS_RAISING && sCurrentString == 0 && (getGardenType() != Const.GardenType.GARDEN_BOUNTY_B2 &&
                        getGardenType() != Const.GardenType.GARDEN_BOUNTY_B3 &&
                        getGardenType() != Const.GardenType.GARDEN_BOUNTY_B4)) {
                    SpannableString text = getTextWithDrawable();
                    // Clearing first and appending keeps the ImageSpans of the SpannableString in
                    // the displayed text.
                    tvReminder.setText("");
                    tvReminder.append(text);
                }
                break;
            case 1:
                // Harvest gardens use position 5 for the wifi support page and all others use
                // position 2; both hide icon and text and make the support view open the web page.
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    if (subpagePosition == HARVEST_TROUBLE_WIFI) {
                        ivIcon.setVisibility(View.GONE);
                        tvReminder.setVisibility(View.GONE);
                        tvWifiSupport.setVisibility(View.VISIBLE);
                        tvWifiSupport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goIntoWeb();
                            }
                        });
                    }
                } else {
                    if (subpagePosition == TROUBLE_WIFI) {
                        //show trouble connect wifi support page.
                        ivIcon.setVisibility(View.GONE);
                        tvReminder.setVisibility(View.GONE);
                        tvWifiSupport.setVisibility(View.VISIBLE);
                        tvWifiSupport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goIntoWeb();
                            }
                        });
                    }
                }
                break;
            case 4:
                // Shows the extra layout only on the second string of the overview list.
                if (subpagePosition == NUTRIENT_PAGE_OVERVIEW && sCurrentString == 1) {
                    showRightPicture();
                }
                break;

        }


    }

    /**
     * An implicit VIEW intent, so the page opens in whichever app handles web links rather than in
     * BrownserActivity.
     */
    private void goIntoWeb() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://www.aerogarden.com/aerogarden-customer-service-support");
        intent.setData(content_url);
        startActivity(intent);
    }

    private void showLeftPicture() {
        ivPruning.setVisibility(View.VISIBLE);
    }

    private void showRightPicture() {
        layoutShow.setVisibility(View.VISIBLE);
    }

    /**
     * Always marks the new page as type 8 and forwards this page's icon, then opens
     * ReminderTipsActivity.
     */
    private void setBundle( Bundle bundle,String title,String[] options,int position) {
        bundle.putString("ACTIVITY_TITLE", title);
        bundle.putStringArray("OptionsList", options);
        bundle.putInt("SubpagePosition", position);
        bundle.putInt("MORE_GRID_TYPE", 8);
        bundle.putInt("ACTIVITY_TITLE_ICON", iconId);
        startActivity(ReminderTipsActivity.class, bundle);
    }

    /**
     * Unlike the other overload, the caller chooses grid type, icon and target class, and no
     * SubpagePosition is sent, so the target reads its default.
     */
    private void setBundle(String title,int gridType,int icon,String[] options,Class<?> cls) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", title);
        bundle.putInt("MORE_GRID_TYPE", gridType);
        bundle.putStringArray("OptionsList", options);
        bundle.putInt("ACTIVITY_TITLE_ICON", icon);
        startActivity(cls, bundle);
    }

    /**********************************************************************
     * Builds the custom setting text with a clickable, underlined link
     * placed right after the text of prefixResId.
     **********************************************************************/
    private SpannableStringBuilder getShowStringInfo(String text, String link, int prefixResId) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The link starts just after the text of prefixResId, so text must begin with exactly
        // that prefix followed by link. With a 20-character prefix and a 4-character link the
        // spans cover 20 to 24.
        int start = getResources().getString(prefixResId).length();
        int end = getResources().getString(prefixResId).length() + link.length();
        // EXCLUSIVE_INCLUSIVE lets text typed at the end of the link grow the span; all three
        // spans share the same range.
        ssb.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(NotificationOptionsActivity.class);
            }
        };
        ssb.setSpan(clickableSpan, getResources().getString(prefixResId).length()
                , getResources().getString(prefixResId).length() + link.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.soft_blue));
        ssb.setSpan(foregroundColorSpan, getResources().getString(prefixResId).length()
                , getResources().getString(prefixResId).length() + link.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * Each ImageSpan draws the icon over one character, at the index equal to the length of
     * lights_raising_start1 or lights_raising_start2. If start1 were 12 characters long, character
     * 12 would be shown as the icon.
     */
    private SpannableString getTextWithDrawable() {
        SpannableString ss = new SpannableString(getString(R.string.lights_raising));
        Drawable d = getResources().getDrawable(R.drawable.icon_up_checked);
        // Bounds are required for ImageSpan to draw; both spans share this one 50 by 50 drawable.
        d.setBounds(0, 0, 50, 50);
        ss.setSpan(new ImageSpan(d), getString(R.string.lights_raising_start1).length()
                , getString(R.string.lights_raising_start1).length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ImageSpan(d), getString(R.string.lights_raising_start2).length()
                , getString(R.string.lights_raising_start2).length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }
    /**
     * Colors and makes clickable the range from start to end; ClickableSpan underlines its text by
     * default, which gives the underline. The caller must also set a link movement method for
     * clicks to arrive.
     */
    public SpannableString getUnderLineAndClick(String str, int start, int end,
                                                ClickableSpan clickableSpan) {
        SpannableString ssb = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.soft_blue));
        ssb.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

}
