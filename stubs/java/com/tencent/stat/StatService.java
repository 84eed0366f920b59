// Stands in for Tencent MTA com.tencent.stat.StatService (called members only): keeps what it is given.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class StatService {

    public static Application application;
    public static final List<Event> events = new ArrayList<>();

    public static class Event {
        public final String key;
        public final Properties properties;

        Event(String key, Properties properties) {
            this.key = key;
            this.properties = properties;
        }
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
        StatService.application = application;
    }

    /**
     * Only records the event and ignores context, where MTA reports it to its service.
     */
    public static void trackCustomKVEvent(Context context, String key, Properties properties) {
        events.add(new Event(key, properties));
    }
}
