package galnotro.islamique.walpapers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not reachable here: each call is only recorded,
 * with its arguments, to the log under the tag "Analytics".
 */
public final class Analytics {

    static final String TAG = "Analytics";

    /** The screen of the last activityStart, which activityStop closes. */
    private static String screen;

    private Analytics() {
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void activityStart(Activity activity, String screen) {
        Analytics.screen = screen;
        Log.i(TAG, "activityStart " + activity.getLocalClassName() + " " + screen);
    }

    public static void activityStop(Activity activity) {
        Log.i(TAG, "activityStop " + activity.getLocalClassName() + " " + screen);
    }

    public static void trackEvent(String category, String action) {
        Log.i(TAG, "trackEvent " + category + " " + action);
    }

    public static void trackLabeledEvent(String category, String action, String label) {
        Log.i(TAG, "trackLabeledEvent " + category + " " + action + " " + label);
    }
}
