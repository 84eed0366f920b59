/*
 * The second of two nutrient-change prompt screens. The OK button moves on to
 * NutrientChangeSettingsFragment, and the more-nutrients row opens a detail page through the
 * inherited setBundle.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.component.CommonButton;

/**
 * 更换营养提示
 */
public class NutrientChangePrompt2Fragment extends BaseFragment {

    private CommonButton ivNext;
    /**
     * Declared as a plain View because only its clicks are used, so layout_more_nutrient may be
     * any view type.
     */
    private View btnMoreNutrient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_nutrient_change_prompt2, null);
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findViewById() {
        // btn_ok is cast to CommonButton, so the layout must declare it as that type.
        ivNext = (CommonButton) findViewById(R.id.btn_ok);
        btnMoreNutrient = findViewById(R.id.layout_more_nutrient);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Both clickable views share one listener, which tells them apart by view id.
        ivNext.setOnClickListener(onClickListener);
        btnMoreNutrient.setOnClickListener(onClickListener);
    }

    @Override
    protected void refreshUI() {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.btn_ok) {//下一步
                // No bundle is set on the new fragment here, so the settings screen gets nothing
                // from this prompt.
                startFragment(new NutrientChangeSettingsFragment());
            } else if (i == R.id.layout_more_nutrient) {//更多营养物质
                // Opens OptionSubpageActivity with the more_about_nutrients title and text array.
                setBundle(getString(R.string.more_about_nutrients),
                        4, getActivity().getResources()
                                .getStringArray(R.array.more_about_nutrients),
                        R.drawable.ico_nutrient, OptionSubpageActivity.class);
            }
        }
    };


}
