/*
 * Stand-in for the Android Support Library's android.support.v4.app.Fragment. Maven Central's
 * support-v4 lacks the notification classes other parts need, so the support classes the project
 * uses are stand-ins. Only what the project calls: the Activity the fragment is attached to.
 */
package android.support.v4.app;

import android.app.Activity;

public class Fragment {

    private Activity activity;

    public void onAttach(Activity activity) {
        // Never cleared here; the library's getActivity gives null once the fragment is detached.
        this.activity = activity;
    }

    public final Activity getActivity() {
        return activity;
    }
}
