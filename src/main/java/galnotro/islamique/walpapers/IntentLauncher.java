/*
 * Starts the intent's activity; startActivity throws ActivityNotFoundException when no activity
 * matches.
 */
package galnotro.islamique.walpapers;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {

    private IntentLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
