/*
 * Stand-in for the Android Support Library's MultiDex (the support classes are stand-ins; see the
 * README). The build runs from one class path, so there are no secondary dex files to install.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }

    private MultiDex() {
    }
}
