package com.lib_utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalsadex.bounty.service.UpdatePlantStatusService;

/**
 * Polls the gardens' status: while polling is on, starts UpdatePlantStatusService, which loads
 * the device list from the server once per start, every POLLING_INTERVAL.
 */
public class PollingUtil {

    /**
     * 30 * 1000 ms gives one poll every 30 seconds.
     */
    private static final long POLLING_INTERVAL = 30 * 1000;
    private static PollingUtil instance;

    private final Context mContext;
    /**
     * Posting to the main looper lets callers on any thread start the loop, and the service is
     * always started from the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile makes a flag set on another thread visible to the next run on the main thread.
     */
    private volatile boolean polling;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (polling) {
                mContext.startService(new Intent(mContext, UpdatePlantStatusService.class)
                        .setAction(UpdatePlantStatusService.ACTION));
            }
            // The loop keeps rescheduling even while polling is off. startPolling therefore takes
            // effect at the next tick, up to 30 s later.
            mHandler.postDelayed(this, POLLING_INTERVAL);
        }
    };

    private PollingUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PollingUtil getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, and it is reduced to the application
            // context.
            instance = new PollingUtil(context);
        }
        return instance;
    }

    /**
     * Starts the polling loop, or restarts it with a poll now if it is already running.
     */
    public void startThread() {
        // Removing pending runs first keeps repeated calls from starting a second, parallel loop.
        mHandler.removeCallbacks(pollTask);
        mHandler.post(pollTask);
    }

    public void startPolling() {
        polling = true;
    }

    public void stopPolling() {
        polling = false;
    }
}
