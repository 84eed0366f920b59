/*
 * Shows an offline notice with an underlined blue link part that starts NetPromptActivity when
 * tapped. The link range comes from getUnderLineAndClick, built from the lengths of two other
 * strings.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.NetPromptActivity;

public class NotifyOffLineFragment extends BaseFragment {

    private TextView tvNotify;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_notify_offline, null);
        // findViewById must run before initView, which sets the spannable text on tvNotify.
        findViewById();
        setListener();
        initView();
        return mView;
    }

    @Override
    protected void initView() {
        // The start is one less than the length of notify_offline_start. For example, a
        // 10-character start string and a 16-character end string make indices 9 up to, but not
        // including, 16 clickable. The end length must not fall below that start or exceed the
        // length of notify_offline, or setSpan throws.
        SpannableString spannableString = getUnderLineAndClick(getString(R.string.notify_offline),
                getString(R.string.notify_offline_start).length() - 1, getString(R.string.notify_offline_end).length(),
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.soft_blue));
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(View widget) {
                        startActivity(NetPromptActivity.class);
                    }
                });
        tvNotify.setText(spannableString);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
        tvNotify.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void findViewById() {
        tvNotify = (TextView) findViewById(R.id.tv_notify);
    }

    @Override
    protected void refreshUI() {

    }

    /**
     * 给textview特殊部分增加下划线并设置点击事件
     *
     * @param str   要显示的string
     * @param start 起始地点
     * @param end   结束地点
     * @param span  要处理的特殊对象
     * @return 设置好的SpannableString
     */
    public SpannableString getUnderLineAndClick(String str, int start, int end, ClickableSpan span) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
