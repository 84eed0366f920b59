/*
 * Offers three restore-to-default options, for lights, nutrients and pump, and each opens its own
 * reset fragment. A bottom row opens ReminderActivity with help text. That launch goes through a
 * local setBundle, which writes the title, grid type, option list and title icon into a Bundle
 * under fixed keys and starts the activity. findViewById must run before setListener, which
 * attaches one shared click listener to all four views.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.ReminderActivity;

public class SelectRestoreDefaultTypeFragment extends BaseFragment {
    private TextView tvTypeNutri,tvTypeLights, tvTypePump;
    private View layoutBottom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_select_restore_default_type, null);

        initView();
        findViewById();

        setListener();
        return mView;
    }

    @Override
    protected void refreshUI() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {
        tvTypeLights=(TextView)findViewById(R.id.tv_type_lights);
        tvTypeNutri=(TextView)findViewById(R.id.tv_type_nutrients);
        tvTypePump = (TextView) findViewById(R.id.tv_type_pump);
        layoutBottom = findViewById(R.id.layout_more_lights);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tvTypeLights.setOnClickListener(onClickListener);
        tvTypeNutri.setOnClickListener(onClickListener);
        tvTypePump.setOnClickListener(onClickListener);
        layoutBottom.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view ID; each reset row opens the matching fragment.
            switch (v.getId()) {
                case R.id.tv_type_lights:
                    startFragment(new ResetLighsToDefaultFragment());
                    break;
                case R.id.tv_type_nutrients:
                    startFragment(new ResetNutriToDefaultFragment());
                    break;
                case R.id.tv_type_pump:
                    startFragment(new ResetPumpToDefaultFragment());
                    break;
                case R.id.layout_more_lights:
                    // The new Bundle is filled by setBundle, here with grid flag 15, the dashboard
                    // icon and the restore tips array.
                    Bundle bundle = new Bundle();
                    setBundle(bundle, getResources().getString(R.string.more_about_restore_defaults)
                            , 15, R.drawable.ico_slide_dashboard, getResources().getStringArray(R.array.tips_more_about_restore), ReminderActivity.class);
                    break;
            }
        }
    };

    /**
     * Extras go under the keys ACTIVITY_TITLE, MORE_GRID_TYPE, OptionsList and
     * ACTIVITY_TITLE_ICON. The parameters list the icon before the option list, the reverse of the
     * order in which they are put.
     */
    private void setBundle(Bundle bundle, String activityTitle, int gridFlag, int topDrawable, String[] optionList, Class<?> cls) {
        bundle.putString("ACTIVITY_TITLE", activityTitle);
        bundle.putInt("MORE_GRID_TYPE", gridFlag);
        bundle.putStringArray("OptionsList", optionList);
        bundle.putInt("ACTIVITY_TITLE_ICON", topDrawable);
        startActivity(cls, bundle);
    }
}
