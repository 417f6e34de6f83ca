package galnotro.islamique.walpapers;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ad networks' SDKs, which are not rebuilt here: the base of AdMobAd, LeadBoltAd
 * and StartAppAd. An ad is a plain placeholder banner naming the network; lifecycle calls are
 * logged under the tag "Ads".
 */
abstract class StandInBanner extends AdNetwork {

    static final String TAG = "Ads";

    /** Networks that have no ad to give; only a test's own call adds to it. */
    static final Set<Class<? extends StandInBanner>> noFill = new HashSet<Class<? extends StandInBanner>>();

    private final String network;
    private final int viewId;
    private final int colour;

    StandInBanner(String network, int viewId, int colour) {
        this.network = network;
        this.viewId = viewId;
        this.colour = colour;
    }

    boolean hasAd() {
        return !noFill.contains(getClass());
    }

    @Override
    public int getViewId() {
        return viewId;
    }

    @Override
    public void show(Activity activity, View view) {
        if (!hasAd()) {
            // The next network's view is looked up in the view that holds all of them.
            fallbackListener.showFallbackAd(activity, (View) view.getParent());
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText(network + " ad");
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(colour);
        banner.setPadding(8, 8, 8, 8);
        ((ViewGroup) view).removeAllViews();
        ((ViewGroup) view).addView(banner);
        view.setVisibility(View.VISIBLE);
        adLoaded = true;
        fallbackListener.resetFallbackIndex();
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(TAG, network + " onCreate");
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(TAG, network + " onResume");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(TAG, network + " onDestroy");
    }
}
