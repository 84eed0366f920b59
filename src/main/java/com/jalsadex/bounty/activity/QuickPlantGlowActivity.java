/*
 * Final quick plant screen on the activity_quick_grow layout. findViewById binds the OK button and
 * the more row, and setListener gives both the same listener. OK opens MainActivity; the more row
 * opens OptionSubpageActivity with the quick plant option list.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.view.View;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.utils.ActivityUtils;

public class QuickPlantGlowActivity extends BaseActivity {

    private CommonButton ivNext;
    private View layoutQuickPlant;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_grow);
        initView();
        findViewById();
        // findViewById must run before setListener, because setListener dereferences ivNext and
        // layoutQuickPlant and would fail on null.
        setListener();
    }

    protected void initView() {

        super.initView();
        initLandscapeUI(this, R.string.uppercase_quick_plant);

        setMoreOptionDismiss();
        setHomeVisible();
        setGardenChoose();
        setTitleIcon(R.drawable.icon_title_quick_plant);
    }

    protected void findViewById() {

        ivNext = (CommonButton) findViewById(R.id.btn_ok);
        layoutQuickPlant = findViewById(R.id.layout_more_quick_plant);
    }

    protected void setListener() {

        ivNext.setOnClickListener(onClickListener);
        layoutQuickPlant.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btn_ok:
                    // MainActivity is started before finishOtherActivities is called with
                    // MainActivity.class.
                    startActivity(MainActivity.class);
                    ActivityUtils.finishOtherActivities(MainActivity.class);
                    break;
                case R.id.layout_more_quick_plant:
                    // Uses grid type 10 with a title read from a string resource, whereas the pump
                    // settings list passes grid type 3 and a literal title.
                    setBundle(getResources().getString(R.string.more_about_quick),
                            10,
                            getResources().getStringArray(
                                    R.array.more_about_quick_plant),
                            R.drawable.ico_quick, OptionSubpageActivity.class);
                    break;
            }
        }
    };

    /**
     * Puts the same four keys as PumpSettingActivity.setBundle, so OptionSubpageActivity gets one
     * extras format from both screens.
     */
    protected void setBundle(String title, int gridType, String[] list,
                             int activityTitleIcon, Class<?> target) {

        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", title);
        bundle.putInt("MORE_GRID_TYPE", gridType);
        bundle.putStringArray("OptionsList", list);
        bundle.putInt("ACTIVITY_TITLE_ICON", activityTitleIcon);
        startActivity(target, bundle);
    }

    protected void refresh() {

    }

}
