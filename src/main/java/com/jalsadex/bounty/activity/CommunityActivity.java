/*
 * Shows a list of community links and opens the one tapped in whatever app handles web URLs.
 */
package com.jalsadex.bounty.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;

/**
 * The gardeners' community: the maker's blog and social pages, opened in the browser.
 */
public class CommunityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, R.string.uppercase_community);
        setMoreOptionDismiss();
        setHomeVisible();
        setTitleIcon(R.drawable.ico_slide_community);
    }

    @Override
    protected void setListener() {
        // All six rows share one listener, which tells them apart by view id.
        findViewById(R.id.layout_aerogarden_blog).setOnClickListener(onClickListener);
        findViewById(R.id.layout_facebook).setOnClickListener(onClickListener);
        findViewById(R.id.layout_instagram).setOnClickListener(onClickListener);
        findViewById(R.id.layout_pinterest).setOnClickListener(onClickListener);
        findViewById(R.id.layout_twitter).setOnClickListener(onClickListener);
        findViewById(R.id.layout_youtube).setOnClickListener(onClickListener);
    }

    /**
     * Declared as a field, so it already exists when setListener runs from onCreate.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url;
            // Five rows map to their own social page. The blog row has no case and falls to
            // default, as would any other view given this listener.
            switch (view.getId()) {
                case R.id.layout_facebook:
                    url = "https://www.facebook.com/exampleplanter";
                    break;
                case R.id.layout_instagram:
                    url = "https://www.instagram.com/exampleplanter";
                    break;
                case R.id.layout_pinterest:
                    url = "https://www.pinterest.com/exampleplanter";
                    break;
                case R.id.layout_twitter:
                    url = "https://twitter.com/exampleplanter";
                    break;
                case R.id.layout_youtube:
                    url = "https://www.youtube.com/user/ExamplePlanter";
                    break;
                default:
                    url = "http://blog.exampleplanter.example/";
                    break;
            }
            // ACTION_VIEW with an http or https URI lets the system pick a browser or a matching
            // app; this screen stays open underneath.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    };

    @Override
    protected void refresh() {
    }
}
