/*
 * Lets the user type a garden name and hands it on to SelectPlantTypeFragment when the next image
 * is tapped.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;

public class NameGardenFragment extends BaseFragment{

    private ImageView ivNext;
    private TextView tvGardenName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_name_garden, null);
        // initView is empty here, so the order that matters is findViewById before setListener,
        // because the listener is attached to ivNext, which must already be bound.
        initView();
        findViewById();
        setListener();
        return mView;
    }

    protected void initView() {

    }

    protected void findViewById() {
        ivNext = (ImageView) findViewById(R.id.iv_next);
        tvGardenName = (TextView) findViewById(R.id.tv_garden_name);
    }

    protected void setListener() {
        super.setListener();
        ivNext.setOnClickListener(onClickListener);
    }

    @Override
    protected void refreshUI() {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_next) {
                // A blank or whitespace-only entry falls back to the field's hint, so the hint
                // text is what gets passed when nothing was typed.
                String name = tvGardenName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    name = tvGardenName.getHint().toString();
                }
                Bundle bundle = new Bundle();
                // The name travels under DEV_PLANTED_NAME in the bundle handed to startFragment
                // with the new SelectPlantTypeFragment.
                bundle.putString("DEV_PLANTED_NAME", name);
                startFragment(new SelectPlantTypeFragment(), true, true, bundle);
            }
        }
    };
}
