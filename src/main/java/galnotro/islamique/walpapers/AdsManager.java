/*
 * Ties ad handling to the lifecycle of an activity through AdManager. create initialises the SDK,
 * resets the percentages, draws one network, dispatches onCreate and then shows the drawn network
 * in its own view inside the content layout. resume and destroy dispatch to the networks, and stop
 * and destroy release the ad instances.
 */
package galnotro.islamique.walpapers;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Runs AdManager through the life of an activity: one network is chosen and shown on create.
 */
public final class AdsManager {

    private AdsManager() {
    }

    public static void create(Activity activity, LinearLayout contentLayout) {
        AdManager.initAdSdk(activity);
        // The percentages are reset right before chooseAd, which draws from them.
        AdManager.resetPercentages();
        AdNetwork adNetwork = new AdManager().chooseAd();
        // dispatchCreate runs before show, so a network's onCreate has already run by the time it
        // shows an ad.
        AdManager.dispatchCreate(activity);
        // chooseAd may return null, and the network's view may be missing from this layout; in
        // either case no ad is shown.
        if (null != adNetwork) {
            View view = ViewUtils.findViewById(contentLayout, adNetwork.getViewId());
            if (null != view) {
                adNetwork.show(activity, view);
            }
        }
    }

    // No network has any work on start, pause or back.
    public static void start(Activity activity) {
    }

    public static void pause(Activity activity) {
    }

    public static void backPressed(Activity activity) {
    }

    public static void resume(Activity activity) {
        AdManager.dispatchResume(activity);
    }

    public static void stop(Activity activity) {
        AdManager.releaseAdInstancesOnStop();
    }

    public static void destroy(Activity activity) {
        AdManager.dispatchDestroy(activity);
        AdManager.releaseAdInstances();
    }
}
