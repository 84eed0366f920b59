/*
 * Applies the application's shared regular typeface to the text views of a view tree, walking
 * nested containers recursively; the activity argument is only passed down the recursion.
 */
package com.jalsadex.bounty.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsadex.bounty.BaseApplication;

public class FontManager {
    public static void setTypeFace(ViewGroup viewGroup, Activity activity) {
        // Read from BaseApplication once for every call, recursive calls included.
        Typeface typeFace = BaseApplication.typeFaceRegular;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTypeface(typeFace);
            } else if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setTypeface(typeFace);
            } else if (view instanceof Button) {
                Button button = (Button) view;
                button.setTypeface(typeFace);
            } else {
                // Only containers are descended into; other view types, such as ImageView, are
                // left unchanged.
                if (view instanceof ViewGroup) {
                    setTypeFace((ViewGroup) view, activity);
                }
            }
        }
    }

}
