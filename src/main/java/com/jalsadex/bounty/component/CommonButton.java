/*
 * A Button that sets the regular typeface from BaseApplication as soon as it is inflated.
 */
package com.jalsadex.bounty.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.jalsadex.bounty.BaseApplication;

/**
 * A Button in the app's regular typeface.
 */
public class CommonButton extends Button {

    public CommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so it replaces any typeface the layout attributes gave.
        setTypeface(BaseApplication.typeFaceRegular);
    }
}
