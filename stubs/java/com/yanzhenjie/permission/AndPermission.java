// Stands in for AndPermission 1.x com.yanzhenjie.permission.AndPermission (called members only).
package com.yanzhenjie.permission;

import android.app.Activity;

public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }
}
