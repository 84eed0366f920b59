/*
 * Shows one line at a time from a string array passed in the launching Intent's extras, under a
 * title and an optional icon, with one button that either steps forward or leaves. initView reads
 * the extras, shows the line at the CurrentString index, lets dealWithSpecialPage reshape the page
 * for certain type and subpage pairs, then labels the button Next or OK. Next with lines left
 * starts a fresh instance with the same extras and the index raised by one; otherwise type and
 * subpage pick the screen to open. The static sCurrentString, isMoreNext and reminderContent are
 * shared by all instances, so each page keeps its own copies.
 */
package com.jalsadex.bounty.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

/**
 * 定义一个Activity，用来提示一些温馨提醒的文字
 */

public class ReminderTipsActivity extends BaseActivity {

    /**
     * Values compared against SubpagePosition or against the line index; several share a number,
     * so only the comparison site shows which meaning applies, and NUTRIENT_OVERVIEW is used as a
     * line index of 1.
     */
    private static final int PLANT_PRUNING = 1;
    private static final int NUTRIENT_PAGE_OVERVIEW = 0;
    private static final int NUTRIENT_OVERVIEW = 1;
    private static final int TROUBLE_WIFI = 2;
    private static final int HARVEST_TROUBLE_WIFI = 5;
    private static final int UNBIND_GARDEN = 3;
    private static final int PLANT_PAGE_PRUNING = 6;
    private static final int LIGHTS_RAISING = 7;
    private static final int PLANT_TOP_TIPS = 1;
    private static final int GARDEN_COACH_TIPS = 7;


    private String title;//用来接收大标题

    /**
     * Read from MORE_GRID_TYPE with -1 when the key is missing, and left at 0 when there are no
     * extras at all; it selects the special-page handling, the header setup and the exit target.
     */
    private int interfaceType;
    private int subpagePosition;//用来接收进入细分界面的位置
    private int iconId;//右上角的icon

    private CommonTextView tvTitle;//显示大的标题
    private CommonTextView tvReminder;//显示温馨提示
    private ImageView ivIcon;
    private ImageView ivPruning;
    private RelativeLayout layoutShow;
    private TextView tvWifiSupport;
    private CommonButton btnNext;
    private View viewTips;
    private View btnVideo;
    private View btnTips;
    public static int sCurrentString = 0;// 用来显示数组中字符串的位置
    /**
     * Static, so creating any instance replaces the array seen by every other one.
     */
    private static String[] reminderContent;
    /**
     * Written by each initView for the newest page; the click handler reads the per-instance
     * moreNext instead.
     */
    public static boolean isMoreNext = false;
    // This page's own index and Next state; Next hands the index on in the "CurrentString" extra.
    private int currentString;
    private boolean moreNext;

    /**
     * findViewById must run before initView, which writes into the views it looks up, and before
     * setListener, which attaches listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);

        findViewById();
        initView();
        setListener();
    }

    /**
     * Left empty: the content is fixed when the page is created and changes only by opening a new
     * instance.
     */
    @Override
    protected void refresh() {

    }

    @Override
    protected void initView() {
        super.initView();
        // With no extras nothing below is read, so title stays null and interfaceType stays 0,
        // which sends the header setup to its non-type-1 branch.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            title = mBundle.getString("ACTIVITY_TITLE");
            reminderContent = mBundle.getStringArray("OptionsList");
            interfaceType = mBundle.getInt("MORE_GRID_TYPE", -1);//类型
            subpagePosition = mBundle.getInt("SubpagePosition", -1);//位置
            iconId = mBundle.getInt("ACTIVITY_TITLE_ICON", -1);//右上角小图标
            // When the key is missing, the array is null and this line throws. sCurrentString must
            // stay below the array length.
            currentString = sCurrentString = mBundle.getInt("CurrentString", 0);
            // The plain line is set first because dealWithSpecialPage may replace it or hide the
            // view.
            tvReminder.setText(reminderContent[sCurrentString]);
            dealWithSpecialPage(interfaceType);

            //这块逻辑很复杂，一定要小心
            if(reminderContent.length > 1 && sCurrentString < reminderContent.length-1){ //如果当前文案不是最后一条，则按钮为NEXT
                isMoreNext = true;
                btnNext.setText(R.string.next);
            }else if(interfaceType==8 && subpagePosition ==7){    //植物教练特殊处理，不退出页面
                btnNext.setText(R.string.next);
                isMoreNext = false;
            }else{
                isMoreNext = false;
                btnNext.setText(R.string.ok);//按钮为OK
            }
            moreNext = isMoreNext;
        }

        // Type 1 puts the passed icon in the title bar and sets the landscape header from
        // more_options entry 6, only when a title was passed; other types use entry 5 and the help
        // icon, and put the passed icon in the corner view when it is not -1.
        if (interfaceType == 1){
            setTitleIcon(iconId);
            if (title != null) {
                tvTitle.setText(title);
                String[] arrTitle = mRes.getStringArray(R.array.more_options);
                initLandscapeUI(this, arrTitle[6]);
            }
        } else {
            String[] arrTitle = mRes.getStringArray(R.array.more_options);
            initLandscapeUI(this, arrTitle[5]);
            setTitleIcon(R.drawable.icon_title_help);

            if (title != null) {
                tvTitle.setText(title);
            }

            if (iconId != -1) {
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

    /**
     * Only Next, video and tips share this listener; the Wi-Fi text and the reminder text get
     * their own listeners in dealWithSpecialPage.
     */
    @Override
    protected void setListener() {
        super.setListener();
        btnNext.setOnClickListener(onClickListener);
        btnVideo.setOnClickListener(onClickListener);
        btnTips.setOnClickListener(onClickListener);
    }

    /**
     * One handler serves the three buttons and dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_tips:
                    Bundle mBundle = new Bundle();
                    // This starts a new instance with the coach tips at their first line, keeping
                    // the current type and icon.
                    setBundle(mBundle, mRes.getString(R.string.more_about_plant_coach), mRes.getStringArray(R.array.reminder_plant_coach), GARDEN_COACH_TIPS);
                    break;
                // Opens the in-app browser on the pruning and harvesting videos page, titled with
                // more_options entry 5 and the help icon.
                case R.id.btn_video:
                    Bundle bundle = new Bundle();
                    String[] moreOptions = mRes.getStringArray(R.array.more_options);
                    bundle.putString("ACTIVITY_TITLE", moreOptions[5]);
                    bundle.putString("WEBVIEW_URL_TYPE", "http://www.garden-brand.example/customer-service-support/Videos/Pruning_and_Harvesting_Videos.html");
                    bundle.putInt("ACTIVITY_TITLE_ICON", R.drawable.icon_title_help);
                    startActivity(BrownserActivity.class, bundle);
                    break;
                case R.id.btn_next:
                    //判断是否还有下一句，如果有，则下标加1，然后继续刷新，反正本界面就是资源重利用
                    // 如果没有，则结束本界面
                    if (moreNext) {
                        // moreNext is only true when extras existed, so next is not null; title,
                        // lines, type, subpage and icon carry over and only the index moves, so a
                        // page at index 0 opens one at index 1.
                        Bundle next = getIntent().getExtras();
                        next.putInt("CurrentString", currentString + 1);
                        startActivity(ReminderTipsActivity.class, next);
                    } else {
                        // Exit path: type 1 with subpage 3 unbinds the device, type 6 opens the
                        // option menu, type 8 with subpage 7 opens the garden coach tips and
                        // closes this page, type 11 opens the coach screen, and everything else
                        // opens the option subpage.
                        switch (interfaceType) {
                            case 1:
                                if (subpagePosition == UNBIND_GARDEN) {
                                    unbindDevice();
                                } else {
                                    startActivity(OptionSubpageActivity.class);
                                }
                                break;
                            case 6:
                                startActivity(MoreOptionActivity.class);
                                break;
                            case 8:
                                if (subpagePosition == GARDEN_COACH_TIPS){
                                    gotoOptionGardenCoachActivity();
                                    finish();
                                } else {
                                    startActivity(OptionSubpageActivity.class);
                                }
                                break;
                            default:
                                if (interfaceType == 11) {
                                    startActivity(OptionGardenCoachActivity.class);
                                } else {
                                    startActivity(OptionSubpageActivity.class);
                                }
                                break;
                        }
                        // The shared index is set back to zero when leaving.
                        sCurrentString = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the coach screen with type 11 and the pruning subhead icon; only the tips array varies
     * by garden type, with harvest and bounty getting their own arrays and any other type the farm
     * array.
     */
    protected void gotoOptionGardenCoachActivity() {

        if (getGardenType() == Const.GardenType.GARDEN_HARVEST){

            setBundle(mRes.getString(R.string.more_about_coach), 11, R.drawable.ico_subhead_pruning,
                    mRes.getStringArray(R.array.harvest_more_about_coach_tips), OptionGardenCoachActivity.class);

        } else {
            if (getGardenType() == Const.GardenType.GARDEN_BOUNTY){
                setBundle(mRes.getString(R.string.more_about_coach), 11, R.drawable.ico_subhead_pruning,
                        mRes.getStringArray(R.array.more_about_coach_tips), OptionGardenCoachActivity.class);
            } else {
                setBundle(mRes.getString(R.string.more_about_coach), 11, R.drawable.ico_subhead_pruning,
                        mRes.getStringArray(R.array.farm_more_about_coach_tips), OptionGardenCoachActivity.class);
            }

        }
    }

    /**
     * 跳转网页
     */
    private void goIntoWeb() {
        // The page goes to whichever app handles a VIEW intent, outside this app, unlike the video
        // button, which uses the in-app browser.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri
                .parse("http://www.garden-brand.example/customer-service-support/Wi-Fi");
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 处理一些特殊界面的界面动态显示
     */
    private void dealWithSpecialPage(int interfaceType) {
        // Runs after the plain line is set and before the button label is chosen, reading the
        // index just loaded; the parameter shadows the field of the same name but initView passes
        // the field's value.
        switch (interfaceType) {
            case 2:
                // Type 2, subpage 7, first line: the passed line is replaced by the lights-raising
                // string with its arrow icons.
                if (subpagePosition == LIGHTS_RAISING && sCurrentString == 0) {
                    SpannableString spannableString = getTextWithDrawable();
                    tvReminder.setText("");
                    tvReminder.append(spannableString);
                }
                break;
            case 8:
                // Type 8, subpage 1 goes straight to a separate screen and this page finishes,
                // though initView still sets the button and title afterwards.
                if (subpagePosition == PLANT_TOP_TIPS){
                    startActivity(TopTips1Activity.class);
                    finish();
                }
                // The pruning picture shows only on the second line, index 1, of subpage 6.
                if (subpagePosition == PLANT_PAGE_PRUNING && sCurrentString == NUTRIENT_OVERVIEW){
                    showLeftPicture();
                }
                break;
            case 4:
                // Type 4, subpage 0, second line: the right-hand picture block appears.
                if (subpagePosition == NUTRIENT_PAGE_OVERVIEW && sCurrentString == NUTRIENT_OVERVIEW) {
                    showRightPicture();
                }
                break;
            case 1:
                // Type 1: the Wi-Fi trouble entry is subpage 5 for the harvest garden and subpage
                // 2 for other garden types; on it the icon and line are hidden and a tappable
                // support text opens the Wi-Fi support page.
                if (getGardenType() == Const.GardenType.GARDEN_HARVEST){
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
            case 9:
                //自定义Reminders
                SpannableStringBuilder spannableString = getShowStringInfo(reminderContent[sCurrentString], mRes.getString(R.string.reminder_custom_srtting_here), R.string.reminder_custom_srtting_tips);
                tvReminder.setText(spannableString);
                btnNext.setVisibility(View.GONE);
                tvReminder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(NotificationOptionsActivity.class);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 显示左边图片
     */
    private void showLeftPicture() {
        ivPruning.setVisibility(View.VISIBLE);
    }

    /**
     * 显示右边图片
     */
    private void showRightPicture() {
        layoutShow.setVisibility(View.VISIBLE);
    }

    /**
     * 简化向下一行传递的信息
     *
     * @param mBundle
     * @param title
     */
    private void setBundle(Bundle mBundle, String title, String[] reminderContent, int subPosition) {
        // Fills the caller's bundle in place; because CurrentString is not put, the new page reads
        // its default of 0.
        mBundle.putString("ACTIVITY_TITLE", title);
        mBundle.putStringArray("OptionsList", reminderContent);
        mBundle.putInt("SubpagePosition", subPosition);
        mBundle.putInt("MORE_GRID_TYPE", interfaceType);
        mBundle.putInt("ACTIVITY_TITLE_ICON", iconId);
        startActivity(ReminderTipsActivity.class, mBundle);
    }

    /**
     * Unlike the other overload, type and icon come from the caller, a fresh bundle is built, and
     * no SubpagePosition is put.
     */
    private void setBundle(String title, int type, int icon, String[] options, Class<?> targetClass) {
        Bundle mBundle = new Bundle();
        mBundle.putString("ACTIVITY_TITLE", title);
        mBundle.putInt("MORE_GRID_TYPE", type);
        mBundle.putStringArray("OptionsList", options);
        mBundle.putInt("ACTIVITY_TITLE_ICON", icon);
        startActivity(targetClass, mBundle);
    }


    /**
     * 按照指定的格式获取字符串
     *
     * @param wholeString
     * @param highlight
     * @param prefixResId
     * @return
     */
    private SpannableStringBuilder getShowStringInfo(String wholeString, String highlight, int prefixResId) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(wholeString);
        // The highlight starts where the text of the prefix resource ends, so the whole string
        // must begin with that text and then the clickable phrase. Example: a 10-character prefix
        // and a 4-character phrase colour characters 10 to 13.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.soft_blue)), getResources().getString(prefixResId).length(), getResources().getString(prefixResId).length() + highlight.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The underline spans the same range as the colour; neither span is clickable, so taps are
        // handled by the listener on the whole text view.
        spannableString.setSpan(new UnderlineSpan(), getResources().getString(prefixResId).length(), getResources().getString(prefixResId).length() + highlight.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    private SpannableString getTextWithDrawable() {
        String text = getString(R.string.lights_raising);

        SpannableString sp = new SpannableString(text);

        Drawable upIcon = getResources().getDrawable(R.drawable.icon_up_checked);
        // The bounds are in pixels, so the icon stays 50 by 50 whatever the screen density.
        upIcon.setBounds(0, 0, 50, 50);//必须添加，否则不显示

        // Each icon replaces the single character that follows the matching start string.
        sp.setSpan(new ImageSpan(upIcon), getString(R.string.lights_raising_start1).length(), getString(R.string.lights_raising_start1).length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Both spans draw the same Drawable object.
        sp.setSpan(new ImageSpan(upIcon), getString(R.string.lights_raising_start2).length(), getString(R.string.lights_raising_start2).length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Colours the range from start up to end and attaches the given click span there; no underline
     * span is added in this method.
     */
    public SpannableString getUnderLineAndClick(String text, int start, int end, ClickableSpan span) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.soft_blue)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
