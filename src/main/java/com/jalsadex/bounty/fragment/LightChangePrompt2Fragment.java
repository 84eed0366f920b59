/*
 * Shows a prompt screen in the light-cycle change flow. Its next image opens
 * LightChangeSettingsFragment in custom-settings mode, and its more-lights area hands a fixed text
 * set to the hosting ChangeLightCycleActivity. onCreateView inflates the layout, binds the two
 * views and attaches one shared listener that dispatches on view id.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.ChangeLightCycleActivity;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.common.Const;

public class LightChangePrompt2Fragment extends BaseFragment {

    private ImageView ivNext;
    private View btnMoreLights;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        mView = layoutInflater.inflate(R.layout.fragment_light_change_prompt2,null);
        initView();
        // The lookups must run before setListener, which dereferences both fields.
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {
        ivNext = (ImageView) findViewById(R.id.iv_next);
        btnMoreLights = findViewById(R.id.layout_more_lights);
    }

    @Override
    protected void setListener() {
        super.setListener();
        ivNext.setOnClickListener(onClickListener);
        btnMoreLights.setOnClickListener(onClickListener);
    }

    @Override
    protected void refreshUI() {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.iv_next:
                    // The settings fragment receives its mode in a fresh Bundle under the
                    // LIGHT_CHANGE_WAY key, here always CUSTOMIZE_LIGHT_SETTINGS.
                    Bundle bundle = new Bundle();
                    bundle.putInt("LIGHT_CHANGE_WAY",Const.BundleParams.CUSTOMIZE_LIGHT_SETTINGS);
                    LightChangeSettingsFragment fragment = new LightChangeSettingsFragment();
                    startFragment(fragment,bundle);
                    break;
                // Unlike the other two screens shown, this branch uses a literal title and the
                // generic more_about_lights array whatever the garden type. The cast throws
                // ClassCastException if the host is not a ChangeLightCycleActivity.
                case R.id.layout_more_lights:
                    ((ChangeLightCycleActivity)getActivity()).setBundle("More About Lights",2, getActivity().getResources().getStringArray(R.array.more_about_lights), OptionSubpageActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

}
