/*
 * Base class for an ad network whose hooks all do nothing and whose view id is View.NO_ID, so a
 * subclass overrides only what it uses. AdsManager looks up the view for getViewId inside the
 * content layout and passes it to show.
 */
package galnotro.islamique.walpapers;

import android.app.Activity;
import android.view.View;

/**
 * One ad network as AdManager hands it out. A network without a view of its own keeps the
 * defaults, which show nothing.
 */
public abstract class AdNetwork {

    /** Told when this network has no ad, or when it has shown one. */
    AdFallbackListener fallbackListener;

    boolean adLoaded;

    /** The id of this network's own view in the layout. */
    public int getViewId() {
        // findViewById with NO_ID finds nothing, so AdsManager.create never calls show for a
        // network that keeps this default.
        return View.NO_ID;
    }

    /** Shows an ad in the given view, this network's own. */
    public void show(Activity activity, View view) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
