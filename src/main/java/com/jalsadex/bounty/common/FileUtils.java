/*
 * Reads a text file from the app's assets into one string. Lines are joined with their line breaks
 * dropped, so "a\nb" comes back as "ab". Any failure to open or read prints the stack trace and
 * returns null.
 */
package com.jalsadex.bounty.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class FileUtils {

    public static String getFromAssets(String fileName, Context context) {
        String fileContent = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while((line = bufReader.readLine()) != null) {
                fileContent += line;
            }
            bufReader.close();
            inputReader.close();
            return fileContent;
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
    }
}
