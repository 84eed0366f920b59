/*
 * First quick-plant screen, an introduction. Its confirm button hands over to a new
 * SetClockFragment through startFragment, and its info row opens the shared quick-plant help
 * subpage via setBundle. onCreateView binds views in findViewById before attaching listeners in
 * setListener.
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

public class QuickPlantIntroduceFragment extends BaseFragment {

    private CommonButton ivNext;
    private View layoutQuickPlant;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_quick_plant_introduce, null);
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
        // super.setListener runs here, before the views are bound, because this class's own
        // setListener does not call super.
        super.setListener();
        ivNext = findViewById(R.id.btn_ok);
        layoutQuickPlant =findViewById(R.id.layout_more_quick_plant);
    }

    @Override
    protected void refreshUI() {

    }

    protected void setListener() {
        // Relies on findViewById having already assigned both views, or these calls throw
        // NullPointerException.
        ivNext.setOnClickListener(onClickListener);
        layoutQuickPlant.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    // A fresh SetClockFragment is created on each click, and no arguments are
                    // passed to it.
                    startFragment(new SetClockFragment());
                    break;
                case  R.id.layout_more_quick_plant:
                    setBundle(getResources().getString(R.string.more_about_quick),
                            10,
                            getResources().getStringArray(R.array.more_about_quick_plant),
                            R.drawable.ico_quick,
                            OptionSubpageActivity.class );
                    break;
            }
        }
    };

}
