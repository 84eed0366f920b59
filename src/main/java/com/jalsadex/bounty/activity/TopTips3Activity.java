/*
 * Last of the three tip pages, reached from TopTips2Activity; its Next button leaves the tips for
 * OptionSubpageActivity. It repeats the header, icon and title setup of the earlier pages, and its
 * body comes only from its layout. No page is finished along the way, so all three tip pages stay
 * on the stack beneath the option page.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.component.CommonTextView;

/**
 * Third page of the plant top tips.
 */
public class TopTips3Activity extends BaseActivity {

    private CommonButton cobNext;
    private ImageView ivIcon;
    private CommonTextView cobTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds this page's fixed tip text and the Next button looked up below.
        setContentView(R.layout.activity_top_tips_3);
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        cobNext = (CommonButton) findViewById(R.id.btn_next);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        // The icon and title are filled in after lookup, as on the earlier pages.
        ivIcon.setImageResource(R.drawable.ico_slide_garden_status);
        cobTitle = (CommonTextView) findViewById(R.id.tv_title);
        cobTitle.setText(mRes.getString(R.string.more_about_plant_tips));
    }

    @Override
    protected void setListener() {
        super.setListener();
        cobNext.setOnClickListener(onClickListener);
    }


    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, mRes.getStringArray(R.array.more_options)[5]);
        setTitleIcon(R.drawable.icon_title_help);
        setHomeVisible();
        setBackVisible();
        setMoreOptionDismiss();
    }

    @Override
    protected void refresh() {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.btn_next:
                    // Next leaves the tip sequence here instead of opening another tip page.
                    startActivity(OptionSubpageActivity.class);
                    break;
                default:
                    break;
            }
        }
    };
}
