/*
 * Lets the user pick a time zone from a popup list and writes the chosen value to the device. The
 * index field selects the same position in three sources: the time array of numeric values sent to
 * the device, the time_zone labels and the gmt_zone strings used to show the current time. It
 * starts at the entry closest to the phone's zone and changes when a popup item is tapped, and the
 * OK button then sends time[index] as a string. The BIND_DEVICE argument picks what follows a
 * successful send: query the device again, or move on to MainActivity.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.adapter.TimeZoneAdapter;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Results;
import com.jalsadex.bounty.entity.TimeZoneInfo;
import com.jalsadex.bounty.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeZoneFragment extends BaseFragment {
	private CommonButton btnOk;
	private TextView tvTimeZone;
	private TextView tvCurrentTime;
	/**
	 * Numeric zone values compared with the phone's zone and sent to the device; values may
	 * repeat, and lookup by value returns the first match.
	 */
	private final double time[] = new double[] {
			0, 1, 2, 2, 3, 3.5, 4, 5, 5.5, 6, 7, 8, 9, 9.5, 10, 11, 12,
			-11, -10, -9, -8, -7, -7, -6, -5, -5, -4, -3, -3, -3, -1
	};
	/**
	 * Selected position, shared by the label, the popup's initial selection and the value sent on
	 * OK.
	 */
	private int index = 0;
	private boolean isBindDevice = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_time_zone, null);
		initView();
		findViewById();
		setListener();
		return mView;
	}

	@Override
	protected void initView() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// When true, confirming updates the device and then queries it again instead of
			// opening MainActivity.
			isBindDevice = bundle.getBoolean("BIND_DEVICE", false);
		}
	}

	@Override
	protected void refreshUI() {

	}

	@Override
	protected void findViewById() {
		tvTimeZone = (TextView) mView.findViewById(R.id.tv_time_zone);
		tvCurrentTime = (TextView) mView.findViewById(R.id.tv_current_time);
		index = getCurrentTimeZoneIndex();
		// index must be valid for both string resources as well as for time, since all three are
		// read at it.
		tvTimeZone.setText(getResources().getStringArray(R.array.time_zone)[index]);
		tvCurrentTime.setText(TimeUtils.formatTime2System(
				TimeUtils.getZoneTime(getResources().getStringArray(R.array.gmt_zone)[index])));
		btnOk = (CommonButton) mView.findViewById(R.id.btn_ok);
	}

	@Override
	protected void setListener() {
		super.setListener();
		tvTimeZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A fresh list is built each time the popup opens, so only the current index ends
				// up marked selected.
				showTimeZoneList(view, index, initData());
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isBindDevice) {
					// Concatenation gives the double's Java string form, so 5.5 becomes "5.5" and
					// 8 becomes "8.0".
					updateTimeZone(buildJsonForTimeZone(time[index] + ""));
				} else {
					updateTimeZone(buildJsonForTimeZone(time[index] + ""), MainActivity.class);
				}
			}
		});
	}

	private List<TimeZoneInfo> initData() {
		List<TimeZoneInfo> lists = new ArrayList<>();
		// Pairs each time_zone label with the gmt_zone entry at the same position, all unselected;
		// gmt_zone needs at least as many entries as time_zone.
		for (int i = 0; i < getResources().getStringArray(R.array.time_zone).length; i++) {
			TimeZoneInfo timeZoneInfo = new TimeZoneInfo(getResources().getStringArray(R.array.time_zone)[i], false,
					getResources().getStringArray(R.array.gmt_zone)[i]);
			lists.add(timeZoneInfo);
		}
		return lists;
	}

	private String buildJsonForTimeZone(String time) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("timezone", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	private void updateTimeZone(String json, Class activity) {
		// Sends the update through the base class with MainActivity as the screen to open next.
		updateDataToDevice(json, MainActivity.class);	// 更新设备地区
	}

	private int getCurrentTimeZoneIndex() {
		int index = 0;
		String timeZone = TimeUtils.getCurrentTimeZone();
		double current_timeZone = 0.0;
		// A null, empty or unparsable zone string leaves the value at 0.0, which matches the first
		// entry.
		if (timeZone == null || "".equals(timeZone)) {
			current_timeZone = 0.0;
		} else {
			try {
				current_timeZone = Double.valueOf(timeZone);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		double minDifference = -1.0;
		// Returns the first exact match, otherwise the closest value; ties keep the earlier entry
		// because the comparison is strict. For example, 5.75 is 0.25 away from both 5.5 and 6, so
		// position 8 (5.5) wins.
		for (int i = 0; i < time.length; i++) {
			double difference = Math.abs(current_timeZone - time[i]);
			if (difference == 0) {
				return i;
			}
			if (minDifference == -1 || (difference < minDifference)) {
				minDifference = difference;
				index = i;
			}
		}
		return index;
	}


	private void updateTimeZone(String json) {
		UpdateDeviceAsyncTask task = new UpdateDeviceAsyncTask(
				mContext, BaseApplication.loadAirGuid(mContext), json,
				BaseApplication.currentUserID, true, 0);
		task.execute();
		task.setOnTaskReturnListener(new UpdateDeviceAsyncTask.OnTaskReturnListener() {
			@Override
			public void returnResult(String json) {
				if (json != null) {
					Results result = Results.jsonStrToObject(json, Results.class);
					if (result != null) {
						int code = result.getCode();
						// On success the device is fetched again through queryDeviceByGuid; -1
						// shows the offline dialog, and other codes do nothing.
						if (code > 0) {						// 同步信息更新成功
							queryDeviceByGuid();
						} else if (code == -1) {
							showDevStateDialog(getString(R.string.garden_is_offline));
						}
					}
				}
			}
		});

	}

	/**
	 * 显示时区选择弹窗
	 * @param anchor
	 * @param position
	 */
	private void showTimeZoneList(View anchor, int position, List<TimeZoneInfo> lists) {
		final ViewGroup root = (ViewGroup) getLayoutInflater()
				.inflate(R.layout.layout_time_zone, null);
		RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rv_zone_list);
		// Marks the current index before the adapter is created; position must lie within lists.
		lists.get(position).setSelect(true);
		final TimeZoneAdapter adapter = new TimeZoneAdapter(R.layout.item_time_zone, lists);
		// 设置列表
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(adapter);

		// Focusable popup with a fixed dp_370 width and content height, styled with shape_pop.
		final PopupWindow popupWindow = new PopupWindow(root,
				(int) getResources().getDimension(R.dimen.dp_370), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.shape_pop));
		WindowManager.LayoutParams params = ((BaseActivity) mContext).getWindow()
				.getAttributes();
		((BaseActivity) mContext).getWindow().setAttributes(params);

		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Ignores a click that reports position -1.
				if (position == -1) {
					return;
				}
				// Updating index makes the next OK send the newly picked value; the label and time
				// are redrawn from the tapped item.
				index = position;
				tvTimeZone.setText(((TimeZoneInfo) adapter.getData().get(position)).getZone());
				tvCurrentTime.setText(TimeUtils.formatTime2System(TimeUtils.getZoneTime(
						((TimeZoneInfo) adapter.getData().get(position)).getSmt())));
				popupWindow.dismiss();
			}
		});

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning false passes every touch on to the popup's normal handling.
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams params = ((BaseActivity) mContext)
						.getWindow().getAttributes();
				// Restores full window opacity when the popup closes.
				params.alpha = 1f;
				((BaseActivity) mContext).getWindow().setAttributes(params);
			}
		});

		// The popup is shown below the anchor only when the list has entries.
		if (lists != null && lists.size() > 0) {
			popupWindow.showAsDropDown(anchor);
		}
	}

}
