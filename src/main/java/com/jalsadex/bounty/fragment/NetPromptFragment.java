/*
 * Tells the user that network setup was skipped and offers two ways forward. The OK button
 * continues to Wi-Fi selection through gotoDifferentBind. A clickable, underlined blue part of the
 * message opens HarvestConfigStep3Fragment. The clickable range is set by getUnderLineAndClick
 * from the lengths of two other strings.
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
import com.jalsadex.bounty.component.CommonButton;

/**
 * des:联网被跳过提示页
 */
public class NetPromptFragment extends BaseFragment {

    CommonButton btnNext;  //下一步按钮
    TextView tvSkip;    //跳过wifi连接提示语

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_net_prompt, null);
        // Views are bound before initView here because initView writes the spannable text into
        // tvSkip.
        findViewById();
        setListener();
        initView();
        return mView;
    }

    @Override
    protected void initView() {
        // The link starts at the length of skip_start and ends at the length of skip_end within
        // skip_same_step. For example, lengths 9 and 15 make indices 9 up to 15 clickable.
        // skip_end must be no shorter than skip_start and no longer than skip_same_step, or
        // setSpan throws.
        SpannableString spannableString = getUnderLineAndClick(getString(R.string.skip_same_step), getString(R.string.skip_start).length(), getString(R.string.skip_end).length(), new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.soft_blue));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                startFragment(new HarvestConfigStep3Fragment());
            }
        });
        tvSkip.setText(spannableString);
        // Without LinkMovementMethod, the TextView would not pass touches to the ClickableSpan.
        tvSkip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void findViewById() {
        btnNext = (CommonButton) findViewById(R.id.btn_ok);
        tvSkip = (TextView) findViewById(R.id.tv_skip);

    }

    @Override
    protected void setListener() {
        super.setListener();
        btnNext.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void refreshUI() {

    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.btn_ok) {  // 下一步 即进行WLAN连接
                gotoDifferentBind(2);
            }
        }
    };


    /**
     * 根据步骤跳转不同的绑定
     *
     * @param step 步骤
     */
    private void gotoDifferentBind(int step) {
        // Only step 2 is handled; any other value does nothing.
        switch (step) {
            case 2: // second step 选择WLAN WIFI
                startFragment(new WifiSelectFragment());
                break;
        }
    }

    /**
     * 给textview特殊部分增加下划线并点击事件
     *
     * @param str   要显示的string
     * @param start 起始地点
     * @param end   结束地点
     * @param span  要处理的特殊对象
     * @return 设置好的SpannableString
     */
    public SpannableString getUnderLineAndClick(String str, int start, int end, ClickableSpan span) {
        SpannableString spannableString = new SpannableString(str);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either boundary outside the span.
        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }



}
