/*
 * Shows one tip as a titled text screen, with a back button and a home button that both return to
 * the app's main flow. The tip comes from the launching intent. Either it is passed ready-made
 * under "TIP_PUMP_CONTENT", or it is built from a "type" and "day" pair through PlantsSummary.
 * onNewIntent stores the new intent and onResume calls refresh, so the current intent is re-read
 * every time the screen returns to the front. When a built tip ends with the "here." suffix, that
 * word becomes a link that opens BrownserActivity with a video address. The back and home buttons
 * open MainActivity if it is still in the stack, or SplashActivity otherwise, and then close this
 * screen.
 */
package com.jalsadex.bounty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.PlantsSummary;
import com.jalsadex.bounty.utils.ActivityUtils;

/**
 * Activity showing tips content.
 */
public class ShowTipsActivity extends BaseActivity {

    private ImageView ivIcon;
    private ImageView ivHome;
    private CommonButton cobBack;
    private TextView tvRemind;
    private TextView tvTitle;
    /**
     * Suffix that marks a tip as linkable; its length of 5 also sets where the link span starts.
     */
    private final String here = "here.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_tips);
        // initView sets up the shared header first; findViewById must then fill the view fields
        // before setListener attaches to them and before onResume reads the tip into them.
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without replacing the stored intent, getIntent() in getShowTips would keep returning the
        // first launch intent, and a reused screen would show the old tip.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tip is reloaded on every resume rather than only once in onCreate, so a tip
        // delivered through onNewIntent is also displayed.
        refresh();
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        ivHome = (ImageView) findViewById(R.id.btn_show_home);
        ivHome.setVisibility(View.VISIBLE);
        cobBack = (CommonButton) findViewById(R.id.cob_next);
        tvRemind = (TextView) findViewById(R.id.tv_reminder);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void setListener() {
        super.setListener();
        cobBack.setOnClickListener(onClickListener);
        ivHome.setOnClickListener(onClickListener);
    }

    @Override
    protected void initView() {
        super.initView();
        // Header text is entry index 5 of the more_options string array, the same header the
        // TopTips pages use.
        initLandscapeUI(this, mRes.getStringArray(R.array.more_options)[5]);
        setTitleIcon(R.drawable.icon_title_help);
        setMoreOptionDismiss();
        setHomeVisible();
        setBackVisible();
    }

    @Override
    protected void refresh() {
        getShowTips();
    }

    private void getShowTips() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String strContent = intent.getStringExtra("TIP_PUMP_CONTENT");//pump tip content
                // A missing or empty pump text falls back to building the tip from type and day.
                if (strContent == null || "".equals(strContent)) {//garden schedule tips by type and day
                    int type = intent.getIntExtra("type", -1);
                    int selectedDay = intent.getIntExtra("day", -1);
                    // Both extras default to -1, so if either one is absent nothing is shown and
                    // the title is left as it was.
                    if (type >= 0 && selectedDay >= 0) {
                        strContent = PlantsSummary.getDaySummary(type, selectedDay, this);
                        tvRemind.setText(strContent);
                        // Runs after the plain setText, so the text is replaced by a linked
                        // version only when the suffix matches.
                        setClickONText(strContent);
                        getTitle(type);
                    }
                } else {
                    // Pump tips are shown as given; they get a title but no link processing.
                    int type = intent.getIntExtra("type", -1);
                    tvRemind.setText(strContent);
                    getTitle(type);
                }
            }
        } catch (Exception e) {
            // Any failure while reading extras or building the summary is printed and the screen
            // keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    // Sets the title for the tip type
    private void getTitle(int type) {
        // Type 20 selects the pump title, and 0 to 5, 7 and 10 each select their own title; any
        // other type leaves strTitle null.
        String strTitle = null;
        switch (type) {
            case 20:
                strTitle = mRes.getString(R.string.more_about_coach_pump);
                break;
            case 0:
                strTitle = mRes.getString(R.string.more_about_coach_herbs);
                break;
            case 1:
                strTitle = mRes.getString(R.string.more_about_coach_tomatoes);
                break;
            case 2:
                strTitle = mRes.getString(R.string.more_about_coach_lettuce);
                break;
            case 3:
                strTitle = mRes.getString(R.string.more_about_coach_peppers);
                break;
            case 4:
                strTitle = mRes.getString(R.string.more_about_coach_flowers);
                break;
            case 5:
                strTitle = mRes.getString(R.string.more_about_coach_seed);
                break;
            case 7:
                strTitle = mRes.getString(R.string.more_about_coach_bowl);
                break;
            case 10:
                strTitle = mRes.getString(R.string.more_about_coach_custom);
                break;
        }
        tvTitle.setText(strTitle);
        // The icon is the same for every type.
        ivIcon.setImageResource(R.drawable.ico_slide_garden_status);
    }

    /**
     * Makes a trailing "here." in the content a link to the help video.
     *
     * @param content The tip text.
     */
    private void setClickONText(String content) {
        // Example: for "Watch it here." (length 14), start is 14 - 5 = 9 and end is 13, so the
        // span covers "here" but not the final period.
        if (content.trim().endsWith(here)) {
            SpannableString spannableStr = getUnderLineAndClick(content, content.length() - here.length(), content.length() - 1, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putString("WEBVIEW_URL_TYPE", "https://www.youtube.com/watch?time_continue=1&v=yxtChc-s7jo");
                    bundle.putInt("ACTIVITY_TITLE_ICON", R.drawable.icon_title_help);
                    // The bundle passes the page to load and the help icon for the opened screen's
                    // header.
                    startActivity(BrownserActivity.class, bundle);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the link in the same colour as the foreground span and underlines it,
                    // overriding the default link styling.
                    ds.setColor(getResources().getColor(R.color.soft_blue));
                    ds.setUnderlineText(true);
                }
            });
            tvRemind.setText(spannableStr);
            // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan,
            // so the link would show but do nothing.
            tvRemind.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Set the underline of the specified text with the click event.
     *
     * @param content The content to be set underlined and clicked.
     * @param start   Set the  content start position of the underlined click event.
     * @param end     Set  content end position of the underlined text click event.
     * @param span    Click events that need to be set.
     * @return Contents of click events underlined
     */
    public SpannableString getUnderLineAndClick(String content, int start, int end, ClickableSpan span) {
        // Both spans share the same [start, end) range. Because the text of a SpannableString
        // cannot change, the differing span flags have no visible effect here.
        SpannableString ss = new SpannableString(content);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.soft_blue));
        ss.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back button and the home button share one path.
            int id = v.getId();
            switch (id) {
                case R.id.cob_next:
                case R.id.btn_show_home:
                    // Relaunch a new one when it's recycled.
                    if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
                        startActivity(MainActivity.class);
                    } else {
                        startActivity(SplashActivity.class);
                    }
                    // This screen is closed in both cases, so Back does not return to the tip.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

}
