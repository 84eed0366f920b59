/*
 * Holds the permission groups the app asks for, and checks whether an activity already holds every
 * permission of a group, stopping at the first one missing.
 */
package com.lib_utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionHelper {

    public static final String[] START_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * True when every permission is already granted; requestCode only names the check in the log.
     */
    public static boolean checkPermissionResult(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            // The check uses this process's own pid and uid, so the answer is for the running app;
            // an empty array never enters the loop and yields true.
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.printLog("check " + requestCode + ": " + permission + " not granted");
                return false;
            }
        }
        return true;
    }
}
