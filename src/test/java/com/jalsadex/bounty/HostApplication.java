package com.jalsadex.bounty;

import com.jalsadex.bounty.utils.ActivityUtils;

/**
 * BaseApplication as Robolectric hosts it. Robolectric calls onTerminate after every test, which
 * a device never does, and BaseApplication's onTerminate ends the JVM; here it only closes the
 * activities.
 */
public class HostApplication extends BaseApplication {
    @Override
    public void onTerminate() {
        ActivityUtils.finishAllActivities();
    }
}
