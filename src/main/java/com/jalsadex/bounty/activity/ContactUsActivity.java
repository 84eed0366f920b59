/*
 * Offers two buttons that both open WebViewActivity and differ only in title and URL. One shared
 * listener builds the extras bundle from the title string, the full URL and the contact icon. The
 * URL is a path constant appended to CommonUtils.hostUrl(). The keys match the ones
 * WebViewActivity reads from its intent.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.view.View;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.common.Const;

/**
 * Contact choices: live chat or a text message, both pages of the server.
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        mta(this, Const.MTA.MenuContactUs);
        initLandscapeUI(this, R.string.uppercase_contact_us);
        setMoreOptionDismiss();
        setHomeVisible();
        setTitleIcon(R.drawable.ico_slide_contact);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_live_chat).setOnClickListener(onClickListener);
        findViewById(R.id.btn_text_us).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Only the two buttons in setListener use this listener, so any id other than
            // btn_live_chat is handled as the text-us button.
            if (v.getId() == R.id.btn_live_chat) {
                bundle.putString("ACTIVITY_TITLE", getString(R.string.live_chat));
                // The host part comes from CommonUtils.hostUrl() on each tap, so the URL follows
                // whatever host that call returns at that moment.
                bundle.putString("WEBVIEW_URL_TYPE", CommonUtils.hostUrl() + Const.Uri.Url.LIVE_CHAT);
            } else {
                bundle.putString("ACTIVITY_TITLE", getString(R.string.text_us));
                bundle.putString("WEBVIEW_URL_TYPE", CommonUtils.hostUrl() + Const.Uri.Url.TEXT_US);
            }
            bundle.putInt("ACTIVITY_TITLE_ICON", R.drawable.ico_slide_contact);
            startActivity(WebViewActivity.class, bundle);
        }
    };

    @Override
    protected void refresh() {
    }
}
