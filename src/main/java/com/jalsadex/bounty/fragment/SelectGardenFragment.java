/*
 * Lets the user pick the kind of garden being set up. Each garden tile writes its type into the
 * static BaseFragment.gardenType, which other fragments share, and then moves on. The harvest tile
 * goes to NetPromptActivity and the others to WiFiConfigPromptFragment. Two arrows swap which row
 * of gardens is shown through hideView.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.NetPromptActivity;
import com.jalsadex.bounty.common.Const;

/**
 * 选择是哪种花园
 */
public class SelectGardenFragment extends BaseFragment {

    /**
     * Named tv but looked up as ImageViews. The two layouts hold the old and new garden rows that
     * the arrows swap.
     */
    ImageView tvBounty, tvFarm, tvHarvest, tvNewBounty, ivLeft, ivRight;
    LinearLayout viewNewGarden, viewOldGarden;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Each garden case sets the static garden type first and then navigates. The
                // new-bounty tile stores GARDEN_BOUNTY_B2.
                case R.id.tv_harvest:
                    BaseFragment.gardenType = Const.GardenType.GARDEN_HARVEST;
                    startActivity(NetPromptActivity.class);
                    break;
                case R.id.tv_farm:
                    BaseFragment.gardenType = Const.GardenType.GARDEN_FARM;
                    startFragment(new WiFiConfigPromptFragment());
                    break;
                case R.id.tv_bounty:
                    BaseFragment.gardenType = Const.GardenType.GARDEN_BOUNTY;
                    startFragment(new WiFiConfigPromptFragment());
                    break;
                case R.id.tv_new_bounty:
                    BaseFragment.gardenType = Const.GardenType.GARDEN_BOUNTY_B2;
                    startFragment(new WiFiConfigPromptFragment());
                    break;
                case R.id.iv_right:
                    // The right arrow shows the left arrow and the new gardens, and hides
                    // the old gardens and itself.
                    hideView(View.VISIBLE, View.GONE, View.VISIBLE, View.INVISIBLE);
                    break;
                case R.id.iv_left:
                    // Reverse of the right arrow: hides the left arrow and the new gardens, and
                    // shows the old gardens and the right arrow.
                    hideView(View.INVISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_select_garden, null);
        // initView does nothing here. findViewById must precede setListener, or the listener calls
        // hit null views.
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
        tvBounty = (ImageView) findViewById(R.id.tv_bounty);
        tvFarm = (ImageView) findViewById(R.id.tv_farm);
        tvHarvest = (ImageView) findViewById(R.id.tv_harvest);
        tvNewBounty = (ImageView) findViewById(R.id.tv_new_bounty);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        viewNewGarden = (LinearLayout) findViewById(R.id.layout_new_garden);
        viewOldGarden = (LinearLayout) findViewById(R.id.layout_old_garden);

    }

    @Override
    protected void setListener() {
        super.setListener();
        tvHarvest.setOnClickListener(mOnClickListener);
        tvFarm.setOnClickListener(mOnClickListener);
        tvBounty.setOnClickListener(mOnClickListener);
        tvNewBounty.setOnClickListener(mOnClickListener);
        ivRight.setOnClickListener(mOnClickListener);
        ivLeft.setOnClickListener(mOnClickListener);
    }

    /**
     * Arguments are, in order, the visibility of the left arrow, old row, new row and right arrow.
     * The rows are hidden with GONE so they give up their space, while an arrow uses INVISIBLE and
     * keeps its place.
     */
    private void hideView(int l, int o, int n, int r) {
        ivLeft.setVisibility(l);
        viewOldGarden.setVisibility(o);
        viewNewGarden.setVisibility(n);
        ivRight.setVisibility(r);
    }
}
