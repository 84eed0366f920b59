/*
 * Binds log records to rows: two base64 remarks, the update date, and the nutrient, pump and light
 * cycles, where pump and light come from hex strings split into on and off halves. The first
 * remark sits in an editable field, and the text typed there is reported with its record when the
 * field loses focus or the keyboard's Done action fires. getLogLightCycle turns a formatted light
 * span into an hours-on/hours-off pair.
 */
package com.jalsadex.bounty.adapter;

import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.entity.LogInfo;
import com.jalsadex.bounty.utils.TimeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class LoggerAdapter extends BaseQuickAdapter<LogInfo, BaseViewHolder> {

    public interface OnTextUpdateListener{
        void returnResult(String finishStr, LogInfo item);
    }

    private OnTextUpdateListener mOnTextUpdateListener;

    public void setOnTextUpdateListener (OnTextUpdateListener listener){
        mOnTextUpdateListener = listener;
    }

    public LoggerAdapter(int recyclerItem, @Nullable List<LogInfo> listData) {
        super(recyclerItem, listData);
    }

    @Override
    protected void convert(BaseViewHolder helper, final LogInfo item) {
        // Remarks are stored base64-encoded, and a field is cleared when decoding returns null.
        if(CommonUtils.base64DecodeBuffer(item.getRemark()) != null){
            helper.setText(R.id.tv_note,CommonUtils.base64DecodeBuffer(item.getRemark()));
        } else {
            helper.setText(R.id.tv_note, "");
        }
        if(CommonUtils.base64DecodeBuffer(item.getRemark1()) != null){
            // The replace removes the literal four characters backslash, r, backslash, n, not a
            // real carriage return and line feed, because the Java string escapes its backslashes.
            helper.setText(R.id.tv_remark2,CommonUtils.base64DecodeBuffer(item.getRemark1()).replace("\\r\\n",""));
        } else {
            helper.setText(R.id.tv_remark2, "");
        }
        // Without both a light cycle and a pump cycle, only the date is filled in and the cycle
        // fields are cleared. Otherwise the rows parse those fields as hex strings of at least 8
        // characters.
        if(item.getLightCycle() == null || "".equals(item.getLightCycle()) || item.getPumpCycle() == null || "".equals(item.getPumpCycle())){
            // The stored timestamp has a T between date and time; swapping it for a space lets the
            // yyyy-MM-dd HH:mm:ss pattern parse it before it is shown as MM/dd/yy. getUpdateDate
            // must not be null in either branch.
            helper.setText(R.id.tv_date, TimeUtils.getDateFormDate("yyyy-MM-dd HH:mm:ss", "MM/dd/yy", item.getUpdateDate().replace("T", " ")))
                    .setText(R.id.tv_nutrient, "")
                    .setText(R.id.tv_pump, "")
                    .setText(R.id.tv_light, "");
        } else {
            helper.setText(R.id.tv_date, TimeUtils.getDateFormDate("yyyy-MM-dd HH:mm:ss", "MM/dd/yy", item.getUpdateDate().replace("T", " ")))
                    .setText(R.id.tv_nutrient, item.getNutriCycle() + "days")
                    .setText(R.id.tv_pump, getPumpCycleArray(item.getPumpCycle())[0] + "/" + getPumpCycleArray(item.getPumpCycle())[1])
                    .setText(R.id.tv_light, getLightCycle(item.getLightCycle()));
        }

        EditText text = helper.getView(R.id.tv_note);
        // Listeners are set again on every bind, replacing those of the row's previous record, so
        // each callback reports the record now shown. Both can fire for one edit: Done, then the
        // later focus loss.
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(mOnTextUpdateListener != null){
                        mOnTextUpdateListener.returnResult(((EditText)v).getText().toString().trim(),item);
                    }
                }
            }
        });

        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(mOnTextUpdateListener != null){
                        mOnTextUpdateListener.returnResult(v.getText().toString().trim(),item);
                    }
                    // Returning true marks Done as handled; other actions return false and keep
                    // their default handling.
                    return true;
                }
                return false;
            }
        });
    }


    private String getLightCycle(String lightCycle) {
        String[] splitLightCycle = getLightCycleArray(lightCycle);
        String lightTime = TimeUtils.formatTimeSplit(TimeUtils.getDistanceTimes(splitLightCycle[0], splitLightCycle[1]));
        if (lightTime.equals(mContext.getString(R.string.am_0))) {
            lightTime = mContext.getString(R.string.am_24);
        }
        return lightTime;
    }
    private String getLogLightCycle(String lightCycle) {
        String lightTime = getLightCycle(lightCycle);
        String lightLogFormat = "";
        // The span must have a two-digit hour at indexes 0 and 1 and minutes from index 3. Whole
        // hours give plain integers, so "18:00" yields 18/6. Otherwise the minutes become a
        // fraction rounded up to two places: "16:30" gives 30 / 60 = 0.5, then 16.5 and 23 - 16 +
        // (1 - 0.5) = 7.5, so "16.5/7.5".
        if (Integer.valueOf(lightTime.substring(3, lightTime.length())) == 0) {
            lightLogFormat = Integer.valueOf(lightTime.substring(0, 2)) + "/" + (24 - Integer.valueOf(lightTime.substring(0, 2)));
        } else {
            BigDecimal bigDecimal = new BigDecimal((double) Integer.valueOf(lightTime.substring(3, lightTime.length())) / 60).setScale(2, RoundingMode.UP);
            lightLogFormat = (Integer.valueOf(lightTime.substring(0, 2)) + bigDecimal.doubleValue()) + "/" + (23 - Integer.valueOf(lightTime.substring(0, 2)) + (1 - bigDecimal.doubleValue()));
        }

        return lightLogFormat;
    }

    public String[] getLightCycleArray(String lightCycle) {
        // Only the first 8 characters are read: 0 to 3 give the on time and 4 to 7 the off time;
        // anything after is ignored.
        String onTime = CommonUtils.timeHex2Dec(lightCycle.substring(0, 4));
        String offTime = CommonUtils.timeHex2Dec(lightCycle.substring(4, 8));
        return new String[]{onTime, offTime};
    }

    public String[] getPumpCycleArray(String pumpCycle) {
        String onTime = CommonUtils.pumpHex2Dec(pumpCycle.substring(0, 4));
        String offTime = CommonUtils.pumpHex2Dec(pumpCycle.substring(4, 8));
        return new String[]{onTime, offTime};
    }
}
