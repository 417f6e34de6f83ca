package galnotro.islamique.walpapers;

import android.app.Activity;
import android.view.View;

/**
 * Supplies the next ad network when one has no ad.
 */
public interface AdFallbackListener {

    /** Shows the next network's ad in its own view, found inside the given view. */
    void showFallbackAd(Activity activity, View view);

    /** Called once a network has shown an ad. */
    void resetFallbackIndex();
}
