/*
 * Shows the clock-sync step; when its next text is tapped, it either sends the phone's current
 * time to the device or hands the sync to the host SyncTimeActivity, depending on that activity's
 * fromQuickPlant value.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.QuickPalntSyncActivity;
import com.jalsadex.bounty.activity.SyncTimeActivity;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncTimeFragment extends BaseFragment {

	private TextView ivNext;
	private EditText edtPalntDay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_sync_time, null);
		initView();
		findViewById();
		setListener();
		return mView;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void refreshUI() {

	}

	@Override
	protected void findViewById() {
		ivNext = (TextView) findViewById(R.id.common_tv_next);
		edtPalntDay = (EditText) findViewById(R.id.edt_plant_day);
	}

	@Override
	protected void setListener() {
		super.setListener();
		ivNext.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.common_tv_next) {
				// Only the exact value SYNC_CLOCK takes the local path, and any other value,
				// including null, calls the activity's syncTime2Device. The host must be a
				// SyncTimeActivity or the cast fails.
				if ("SYNC_CLOCK".equals(((SyncTimeActivity) SyncTimeFragment.this.getActivity()).fromQuickPlant)) {
					syncTimeToDevice();
				} else {
					((SyncTimeActivity) SyncTimeFragment.this.getActivity()).syncTime2Device();
				}
			}
		}
	};

	private void syncTimeToDevice() {
		// Reads the current time with the pattern HHmmss and converts it with
		// CommonUtils.timeDec2Hex before sending; on success the base update opens
		// QuickPalntSyncActivity.
		final String currentTime = CommonUtils.timeDec2Hex(TimeUtils.getCurrentTime("HHmmss"));
		updateDataToDevice(buildJsonForTimeSync(currentTime), QuickPalntSyncActivity.class);	// 更新设备时钟
	}

	private String buildJsonForTimeSync(String time) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The payload holds one clock key with the converted time.
			jsonObject.put("clock", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

}
