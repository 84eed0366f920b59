/*
 * First of three tip pages, each opened by the previous page's Next button. The chain runs
 * TopTips1 to TopTips2 to TopTips3, and TopTips3 opens OptionSubpageActivity. The page sets the
 * help header, the garden-status icon and the plant-tips title. For the two farm garden types it
 * swaps the body for farm-specific text. None of the pages calls finish, so Back steps through
 * them in reverse.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.component.CommonTextView;

/**
 * First page of the plant top tips.
 */
public class TopTips1Activity extends BaseActivity {

    private CommonButton cobNext;
    private ImageView ivIcon;
    private CommonTextView cobTitle;
    private TextView tvToptips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_tips_1);
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        cobNext = (CommonButton) findViewById(R.id.btn_next);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        // The icon and title are set here rather than in initView, because the views exist only
        // after they are looked up.
        ivIcon.setImageResource(R.drawable.ico_slide_garden_status);
        cobTitle = (CommonTextView) findViewById(R.id.tv_title);
        cobTitle.setText(mRes.getString(R.string.more_about_plant_tips));
        tvToptips = (TextView) findViewById(R.id.tv_top_tip);
        // Only GARDEN_FARM and GARDEN_FARM_LIGHT change the text; every other garden type keeps
        // the text from the layout.
        if ((getGardenType() == Const.GardenType.GARDEN_FARM) || (getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT)) {
            tvToptips.setText(R.string.farm_top_tips1);
        }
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
                    // This page stays on the stack below the next one.
                    startActivity(TopTips2Activity.class);
                    break;
                default:
                    break;
            }
        }
    };
}
