// Stand-in for android.support.multidex.MultiDex: a no-op, as this host (JVM classpath) has no secondary dex files to install.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
