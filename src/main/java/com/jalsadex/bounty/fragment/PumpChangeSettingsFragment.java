/*
 * Lets the user edit the pump ON and OFF minutes for the chosen garden and send the new cycle to
 * the device. The two fields start from the config entry found at the device position for the
 * stored air GUID. Tapping an arrow steps a field by one, kept within 0 to 9999. Holding an arrow
 * runs a ValueAnimator that counts the field toward 9999 or 0 until the finger lifts. OK joins
 * both fields, converts the result to hex for the JSON and sends it; only a positive result code
 * writes strPumpCycle into the config entry.
 */
package com.jalsadex.bounty.fragment;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.ChangePumpCycleActivity;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask.OnTaskReturnListener;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.Results;
import com.jalsadex.bounty.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 更改补水定时
 */
public class PumpChangeSettingsFragment extends BaseFragment {
	private EditText etONMin, etOFFMin;
	private TextView tvHint;
	private ImageView ivONUpMin, ivONDownMin, ivOFFUpMin, ivOFFDownMin;
	private CommonButton btnOK;
	private View btnMorePump;
	private String strFormat;
	/**
	 * Holds the most recently started count, replaced on each press, so stopAnimation cancels only
	 * that one; it stays null until the first press.
	 */
	private ValueAnimator animator;
	/** The cycle last sent; the garden's config takes it once the device accepts it. */
	private String strPumpCycle;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pump_change_settings, null);
		initView();
		// findViewById must run before setListener, because setListener uses the views it assigns.
		findViewById();
		setListener();
		return mView;
	}

	@Override
	protected void findViewById() {
		tvHint = (TextView) findViewById(R.id.tv_change_light_settings_hint);
		strFormat = getResources().getString(R.string.change_light_hint_adjust);
		btnOK = (CommonButton) findViewById(R.id.btn_ok);
		// The config entry is chosen by the position of the stored air GUID. Index 0 fills the ON
		// field and index 1 the OFF field.
		String[] pumpCycleArray = Devices.getInstance().plantConfigList.
                get(BaseApplication.getDevPosByAirGuid(mActivity)).getPumpCycleArray();
		etONMin = (EditText) findViewById(R.id.et_on_min);
		etOFFMin = (EditText) findViewById(R.id.et_off_min);
		ivONUpMin = (ImageView) findViewById(R.id.iv_on_up_min);
		ivONDownMin = (ImageView) findViewById(R.id.iv_on_down_min);
		ivOFFUpMin = (ImageView) findViewById(R.id.iv_off_up_min);
		ivOFFDownMin = (ImageView) findViewById(R.id.iv_off_down_min);
		btnMorePump = findViewById(R.id.layout_morepump);

		etONMin.setText(pumpCycleArray[0]);
		etOFFMin.setText(pumpCycleArray[1]);

	}

	@Override
	protected void setListener() {
		super.setListener();
		btnOK.setOnClickListener(onClickListener);
		btnMorePump.setOnClickListener(onClickListener);
		ivONUpMin.setOnClickListener(onClickListener);
		ivONDownMin.setOnClickListener(onClickListener);
		ivOFFUpMin.setOnClickListener(onClickListener);
		ivOFFDownMin.setOnClickListener(onClickListener);
		// Each arrow has both listeners. The touch listener returns false, so a tap first starts a
		// count on ACTION_DOWN, stops it on ACTION_UP, and then still delivers the click that
		// steps by one.
		ivONUpMin.setOnTouchListener(onTouchListener);
		ivONDownMin.setOnTouchListener(onTouchListener);
		ivOFFUpMin.setOnTouchListener(onTouchListener);
		ivOFFDownMin.setOnTouchListener(onTouchListener);
	}

	@Override
	protected void initView() {
		
	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_morepump:
				// The value 5, the pump help strings and the pump icon are passed to setBundle,
				// which opens OptionSubpageActivity.
				setBundle("More About Pump", 5, getActivity().getResources()
						.getStringArray(R.array.more_about_pump), R.drawable.ico_pump,
						OptionSubpageActivity.class);
				break;
			case R.id.iv_on_up_min:
				// The 9999 upper limit matches the target a held up-arrow counts toward.
				changeTime(etONMin, 1, 9999);
				break;
			case R.id.iv_on_down_min:
				// The down steps pass the same max; the floor of 0 is applied inside changeTime.
				changeTime(etONMin, -1, 9999);
				break;
			case R.id.iv_off_up_min:
				changeTime(etOFFMin, 1, 9999);
				break;
			case R.id.iv_off_down_min:
				changeTime(etOFFMin, -1, 9999);
				break;
			case R.id.btn_ok:
					// ON comes first, then OFF, each passed through formatPrefixNum4digit; an
					// empty field counts as "0" before formatting.
					strPumpCycle = ONPumpDec() + OFFPumpDec();
				// The JSON carries the new cycle in hex, as the device entry stores it; the entry
				// takes it only once the device accepts it.
				String jasonStr = buildJsonForPumpCycle(CommonUtils.pumpDec2Hex(strPumpCycle));
				// On success the new cycle is stored on the device entry, the config list is saved
				// locally and the screen moves on to ChangePumpCycleActivity.
				updateDataToDevice(jasonStr, true, true);
				break;
			default:
				break;
			}
		}
	};
	
	private OnTouchListener onTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On press, the count starts from the field's current value toward 9999 for up or 0
			// for down. UP or CANCEL stops it, so a gesture the system aborts also ends the count.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.iv_on_up_min:
					startAnimation(etONMin, 9999);
					break;
				case R.id.iv_on_down_min:
					startAnimation(etONMin, 0);
					break;
				case R.id.iv_off_up_min:
					startAnimation(etOFFMin, 9999);
					break;
				case R.id.iv_off_down_min:
					startAnimation(etOFFMin, 0);
					break;
				default:
					break;
				}
			}else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				stopAnimation();
			}
			// Returning false leaves the event unconsumed, so the click listener still fires after
			// the press.
			return false;
		}
	};

	@Override
	protected void refreshUI() {

	}
	
	/**
	 * Only a result code above 0 keeps the new cycle, saves or leaves the screen. Code -1 shows the
	 * offline dialog. A null result, unparsable JSON or any other code does nothing.
	 */
	@Override
	protected void updateDataToDevice(String str, final boolean isShouldSave,
			final boolean isNeedFinish) {
		UpdateDeviceAsyncTask asyncTask = new UpdateDeviceAsyncTask(mActivity,
                BaseApplication.loadAirGuid(mActivity), str,BaseApplication.currentUserID,true, getChooseGarden());
		// The task runs in the background, and its answer reaches returnResult below.
		asyncTask.execute();
		asyncTask.setOnTaskReturnListener(new OnTaskReturnListener() {

			@Override
			public void returnResult(String result) {
				if (result != null) {
					Results results = Results.jsonStrToObject(result,Results.class);
					if (results!=null){
						int code = results.getCode();
						if (code > 0) {
							// What is stored is strPumpCycle exactly as built on OK, before
							// pumpDec2Hex. The position is looked up again when the answer
							// arrives.
							Devices.getInstance().plantConfigList.get(BaseApplication
									.getDevPosByAirGuid(mActivity)).setPumpCycle(strPumpCycle);
							if (isShouldSave) {
								Devices.getInstance().saveDataListToShare(mActivity);
							}
							if (isNeedFinish) {
								startActivity(ChangePumpCycleActivity.class);
								mActivity.finish();
							}
						}else if (code==-1){
							showDevStateDialog(getString(R.string.garden_is_offline));
						}
					}

				}
			}
		});
	}
	
	/**
	 * Returns a one-key object such as {"pumpCycle":"..."}. The catch only logs, and the JSON text
	 * is returned either way.
	 */
	private String buildJsonForPumpCycle(String strPumpCycle) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("pumpCycle", strPumpCycle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
	
	/**
	 * 开始调节闪烁动画
	 * @param view
	 * @param endValue 闪烁后终值
	 */
	private void startAnimation(final View view, final int endValue) {
		String str = ((TextView)view).getText().toString();
		// Empty text starts the count at 0. Text that is not a whole number makes parseInt throw
		// NumberFormatException.
		int startValue = Integer.parseInt(str == null || "".equals(str) ? "0" : str);
		// Example: from 5 to 9999 over 9999 ms averages about one per millisecond. The default
		// accelerate-decelerate interpolator makes it slower at both ends.
		animator =  ValueAnimator.ofInt(startValue,endValue);
		animator.setTarget(view);
		animator.setDuration(9999);
		animator.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each animation frame overwrites the field's text, so the field shows the value
				// the count has reached.
				int value = (Integer) animation.getAnimatedValue();
				((TextView)view).setText(""+ value);
			}
		});
		animator.start();
	}
	/**
	 * 停止调节时间
	 */
	private void stopAnimation() {
		// Guards against a release that arrives before any press has created an animator.
		if (animator != null)
			animator.cancel();
	}
	
	/**
	 * 更改时间显示
	 * @param view
	 * @param tag 1:增加，-1:减少
	 * @param max 最大值
	 */
	private void changeTime(TextView view, int tag, int max) {
		view.clearFocus();
		// Unlike ONPumpDec and OFFPumpDec, empty text is not treated as 0 here; parseInt throws on
		// it.
		int minutes = Integer.parseInt(view.getText().toString());
		minutes = (tag > 0 ? ++minutes : --minutes);
		// Example: 9999 plus one gives 10000, clamped to 9999; 0 minus one gives -1, clamped to 0.
		minutes = (minutes<0?0:(minutes > max ? max : minutes));
		view.setText(minutes + "");
	}
	
	private String ONPumpDec() {
		// An empty field still yields a formatted "0", so OK always has an ON part to join.
		if (etONMin.getText() == null || "".equals(etONMin.getText().toString())) {
			return TimeUtils.formatPrefixNum4digit("0");
		} else {
			return TimeUtils.formatPrefixNum4digit(etONMin.getText().toString());
		}
	}
	
	private String OFFPumpDec() {
		// Same as the ON field: empty text becomes a formatted "0" for the OFF part.
		if (etOFFMin.getText() == null || "".equals(etOFFMin.getText().toString())) {
			return TimeUtils.formatPrefixNum4digit("0");
		} 
		else {
			return TimeUtils.formatPrefixNum4digit(etOFFMin.getText().toString());
		}
	}
}
