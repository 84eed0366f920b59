/*
 * A TextView that sets the light typeface from BaseApplication as soon as it is inflated.
 */
package com.jalsadex.bounty.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalsadex.bounty.BaseApplication;

/**
 * A TextView in the app's light typeface.
 */
public class CommonTextView extends TextView {

    public CommonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so it replaces any typeface the layout attributes gave.
        setTypeface(BaseApplication.typeFaceLight);
    }
}
