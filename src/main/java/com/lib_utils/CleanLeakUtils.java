package com.lib_utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class CleanLeakUtils {

    /**
     * Clears the views of destContext that InputMethodManager still holds after the screen closes.
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // These field names differ between platform versions, so each is tried on its own. One
        // missing field does not skip the rest.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object held = field.get(imm);
                // Only views of the closing screen are released; a view belonging to another
                // screen stays with the manager.
                if (held instanceof View && ((View) held).getContext() == destContext) {
                    field.set(imm, null);
                }
            } catch (Throwable t) {
                // the field is missing or hidden on this platform version
            }
        }
    }
}
