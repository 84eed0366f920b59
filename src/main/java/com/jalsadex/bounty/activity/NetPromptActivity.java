/*
 * Shows the network prompt for adding a garden. The OK button opens WifiSelectActivity, and a
 * clickable, underlined part of the skip text opens HarvestConfigStep3Activity. onCreate looks up
 * the views before initView, which writes that span into tvSkip.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.component.CommonButton;

public class NetPromptActivity extends BaseActivity {
    CommonButton btnNext;
    TextView tvSkip;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    gotoDifferentBind(2);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netprompt);
        // Must precede initView, which uses tvSkip; setListener also relies on btnNext being found
        // here.
        findViewById();
        setListener();
        initView();
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void initView() {
        initLandscapeUI(this, "Add a Garden");
        setMoreOptionDismiss();
        setBackVisible();
        super.initView();

        // The span runs from the length of skip_start to the length of skip_end within
        // skip_same_step. If skip_start has 10 characters and skip_end has 14, characters 10 to 13
        // become the link. The end offset must not exceed the message length, or setSpan throws.
        SpannableString spanStr = getUnderLineAndClick(
                getString(R.string.skip_same_step),
                getString(R.string.skip_start).length(),
                getString(R.string.skip_end).length(), new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        startActivity(HarvestConfigStep3Activity.class);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.soft_blue));
                        ds.setUnderlineText(true);
                    }

                });

        tvSkip.setText(spanStr);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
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

    /**
     * Only bind type 2 is handled; any other value starts nothing.
     */
    private void gotoDifferentBind(int bindType) {

        switch (bindType) {
            case 2:// network
                startActivity(WifiSelectActivity.class);
                break;

        }
    }

    /**
     * 获取带有下划线的字符串
     */
    public SpannableString getUnderLineAndClick(String message, int start, int end,
                                                ClickableSpan click) {
        // Only attaches the given span to the whole message string; the colour and underline come
        // from the span's own updateDrawState, and EXCLUSIVE_EXCLUSIVE keeps text later inserted
        // at either edge outside the span.
        SpannableString spanStr = new SpannableString(message);
        spanStr.setSpan(click, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

}
