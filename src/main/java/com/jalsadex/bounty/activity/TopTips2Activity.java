/*
 * Second of the three tip pages, reached from TopTips1Activity; its Next button opens
 * TopTips3Activity. It uses the same header, icon and title setup as the first page but has no
 * garden-type branch, so its body text always comes from its layout. The previous page stays on
 * the stack, so Back returns there.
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
 * Second page of the plant top tips.
 */
public class TopTips2Activity extends BaseActivity {

    private CommonButton cobNext;
    private ImageView ivIcon;
    private CommonTextView cobTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each tip page has its own layout, while the header setup is repeated in each page.
        setContentView(R.layout.activity_top_tips_2);
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        cobNext = (CommonButton) findViewById(R.id.btn_next);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        // The icon and title are assigned after lookup, because the views are null until
        // findViewById runs.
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
                    // The current page is not finished, so Back from page three returns here.
                    startActivity(TopTips3Activity.class);
                    break;
                default:
                    break;
            }
        }
    };
}
