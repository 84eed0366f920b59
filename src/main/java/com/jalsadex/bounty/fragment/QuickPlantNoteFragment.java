/*
 * Shows the quick-plant hint with the device type name tinted blue, then leads on to the
 * light-cycle screen. onCreateView runs initView, findViewById and setListener in that order.
 * initView reads DEV_PLANTED_TYPE from the arguments. findViewById binds the views and calls
 * showNote, which needs that type already read. setListener needs the button already bound. The
 * same plant type is handed on when the OK button opens QuickPlantLightsCycleShowFragment.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.component.CommonButton;

/**
 * 描述：快速种植提示文字显示
 */
public class QuickPlantNoteFragment extends BaseFragment {

    private CommonButton ivNext;
    private View layoutQuickPlant;
    /**
     * Plant type id taken from the arguments; it stays 0 when no arguments or no such key are
     * passed, and it is forwarded unchanged on OK.
     */
    private int devPlantType;
    private TextView tvHint,tvHintNext;
    private String strFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_quick_plant_lights_cycle_show, null);
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null){
            devPlantType = bundle.getInt("DEV_PLANTED_TYPE");
        }
    }

    @Override
    protected void findViewById() {
        super.setListener();
        ivNext = (CommonButton) findViewById(R.id.btn_ok);
        tvHint = (TextView) findViewById(R.id.tv_optimize_growth_hint);
        tvHintNext = (TextView) findViewById(R.id.tv_quick_next);
        // The second hint line of the shared layout is not used on this screen.
        tvHintNext.setVisibility(View.GONE);
        layoutQuickPlant = findViewById(R.id.layout_more_quick_plant);
        layoutQuickPlant.setOnClickListener(onClickListener);
        showNote();
    }

    private void showNote() {
        if (tvHint != null) {
            String str = getResources().getString(R.string.quick_note_1)+ BaseApplication.getDevTypeNameByDevTypeID(devPlantType)+ getResources().getString(R.string.quick_note_2);
            String typeName = BaseApplication.getDevTypeNameByDevTypeID(devPlantType);
            // The highlight offset is the length of the first string part, which is exactly where
            // the name was inserted. For example, a 6-character first part and a 5-character name
            // tint offsets 6 to 11. The name is fetched twice, so both calls must return the same
            // text for the offsets to match.
            SpannableStringBuilder spanInfo = getShowStringInfo(str, typeName, getResources().getString(R.string.quick_note_1).length());
            tvHint.setText(spanInfo);
        }

    }

    /**
     * Colours highlight inside source from start on. The caller must make sure
     * highlight really sits at that offset, or the wrong text is tinted.
     */
    private SpannableStringBuilder getShowStringInfo(String source, String highlight, int start) {
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        int devTypeColor = getResources().getColor(R.color.soft_blue);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(devTypeColor);
        // EXCLUSIVE_INCLUSIVE means text later inserted at the end of the name is tinted too, but
        // text inserted at its start is not.
        builder.setSpan(blueSpan, start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Override
    protected void setListener() {
        ivNext.setOnClickListener(onClickListener);
    }

    @Override
    protected void refreshUI() {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both clickable areas share this listener and are told apart by view id; any
                // other id does nothing.
                case R.id.btn_ok:
                    Bundle bundle = new Bundle();
                    bundle.putInt("DEV_PLANTED_TYPE",devPlantType);
                    startFragment(new QuickPlantLightsCycleShowFragment(), bundle);
                    break;

                case R.id.layout_more_quick_plant:
                    setBundle(getResources().getString(R.string.more_about_quick),10,getResources().getStringArray(R.array.more_about_quick_plant),R.drawable.ico_quick,OptionSubpageActivity.class);
                    break;
            }

        }
    };
}
