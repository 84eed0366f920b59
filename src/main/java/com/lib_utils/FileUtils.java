package com.lib_utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    /**
     * The kind of file from its extension: "image" for pictures, "*" for anything else.
     */
    public static String getMIMEType(File file) {
        String name = file.getName();
        // A name with no dot gives lastIndexOf -1, so the whole name becomes the extension. For
        // example "README" gives "readme", which yields "*".
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return IMAGE_EXTENSIONS.contains(ext) ? "image" : "*";
    }

    /**
     * Newest first, by last-modified time.
     */
    public static class FileComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            // Long.compare avoids the overflow that subtracting two long times and narrowing to
            // int could cause.
            return Long.compare(f2.lastModified(), f1.lastModified());
        }
    }
}
