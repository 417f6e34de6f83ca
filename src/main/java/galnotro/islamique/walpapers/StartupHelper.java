/*
 * Shows dialog 0 once per install: a boolean in the default preferences, which are shared with
 * ActionBarHelper, is read with a default of false and set before the dialog shows.
 */
package galnotro.islamique.walpapers;

import android.app.Activity;
import android.content.SharedPreferences;

public final class StartupHelper {

    private static final String FIRST_START_DONE = "first_start_done";

    private StartupHelper() {
    }

    /** Shows the About dialog (dialog 0) on the app's first start only. */
    public static void run(Activity activity) {
        SharedPreferences preferences = ActionBarHelper.preferences(activity);
        if (!preferences.getBoolean(FIRST_START_DONE, false)) {
            preferences.edit().putBoolean(FIRST_START_DONE, true).commit();
            activity.showDialog(0);
        }
    }
}
