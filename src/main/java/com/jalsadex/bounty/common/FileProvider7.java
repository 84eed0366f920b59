package com.jalsadex.bounty.common;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * File URIs that other apps may open: a content URI through the app's FileProvider from Android 7
 * on, a file URI before.
 */
public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        // From Android 7 on, handing a file URI to another app throws FileUriExposedException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.com.jalsadex.bounty.fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
