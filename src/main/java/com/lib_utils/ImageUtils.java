package com.lib_utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    private static final int MAX_KB = 100;

    /**
     * Lowers the JPEG quality until the picture fits in MAX_KB (or quality reaches 10), and decodes
     * the result.
     */
    public static Bitmap compressBmpFromBmp(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Integer division means up to 103423 bytes still passes as 100 KB. Quality steps 100, 90,
        // ... 10, so there are at most nine recompressions.
        while (out.size() / 1024 > MAX_KB && quality > 10) {
            // Reset first, or the next attempt's bytes would be appended to the last one's.
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
