package com.lib_utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ConvertUtils {

    /**
     * JPEG bytes of the bitmap as Base64 without line breaks.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP keeps the text on one line. Quality 100 means no JPEG lowering here.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
