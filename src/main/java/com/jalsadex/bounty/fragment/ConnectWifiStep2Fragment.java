/*
 * Shows the scan list passed on by step 1 as a two-column grid of SSIDs. Tapping one passes that
 * ScanResult to step 3 under "WIFI_SSID". The order in onCreateView matters: findViewById builds
 * the adapter, initView fills it from the arguments, and setListener attaches the tap handler, so
 * initView or setListener run earlier would find the adapter still null.
 */
package com.jalsadex.bounty.fragment;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.adapter.BaseRecyclerViewAdapter;
import com.jalsadex.bounty.adapter.BaseRecyclerViewHolder;
import com.lib_utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 要连接的目标wifi列表
 */
public class ConnectWifiStep2Fragment extends BaseFragment {
    RecyclerView mRecyclerView;
    /**
     * The adapter is built with this empty list. initView then replaces the field with the
     * bundle's list and hands that list to the adapter, and the tap handler reads this field, so
     * grid positions line up with the entries.
     */
    List<ScanResult> wifiList=new ArrayList<>();
    BaseRecyclerViewAdapter<ScanResult> mScanResultAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_connect_wifi_2, null);
        findViewById();
        initView();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            wifiList=args.getParcelableArrayList("WIFI_SSID_LIST");
            LogUtils.printLog("dbg wifi List:"+wifiList.size());
            mScanResultAdapter.setData(wifiList);
            mScanResultAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void findViewById() {
        mRecyclerView=(RecyclerView)findViewById(R.id.rv_wifi_list);
        mScanResultAdapter=new BaseRecyclerViewAdapter<ScanResult>(getActivity(), wifiList) {
            @Override
            public void bindData(BaseRecyclerViewHolder holder, int position, ScanResult data) {
                TextView tvSsid=holder.getTextView(R.id.tv_wifi_ssid);
                tvSsid.setText(data.SSID);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_wifi;
            }
        };
        // Two columns per row.
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mScanResultAdapter);
    }

    @Override
    protected void refreshUI() {

    }

    @Override
    protected void setListener() {
        super.setListener();
        mScanResultAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle=new Bundle();
                bundle.putParcelable("WIFI_SSID",wifiList.get(position));
                startFragment(new ConnectWifiStep3Fragment(),bundle);

            }
        });
    }
}
