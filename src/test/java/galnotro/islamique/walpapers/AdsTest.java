/*
 * Starts the gallery repeatedly and reads which ad view is visible. This checks the draw between
 * networks, the fallback when a network has no ad, and that the lifecycle hooks of the shown
 * network run. StandInBanner.noFill lists the network classes that report no ad; it is cleared
 * after each test so it can't carry into the next.
 */
package galnotro.islamique.walpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * All three ad views are checked, although only two networks are ever expected to show.
     */
    private static final int[] AD_VIEWS = {R.id.adMobView, R.id.startAppView, R.id.leadBoltView};

    @After
    public void fillAgain() {
        StandInBanner.noFill.clear();
    }

    /** Starts the app and returns the banner that shows, or "" when none does. */
    private static String banner(Gallery60369 gallery) {
        String shown = "";
        for (int id : AD_VIEWS) {
            View view = gallery.findViewById(id);
            // A second visible view fails the assert below, because shown is already set by then.
            if (view.getVisibility() == View.VISIBLE) {
                assertEquals("only one banner shows", "", shown);
                // The banner's text is read from the ad view's first child, a TextView.
                shown = ((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString();
            }
        }
        return shown;
    }

    @Test
    public void oneBannerShowsAndBothNetworksTakeTurns() {
        Map<String, Integer> shown = new HashMap<>();
        for (int i = 0; i < 20; i++) {
            // With each network drawn half the time, the odds of one of them never showing in 20
            // starts are 2 x 0.5^20, about 2 in a million.
            shown.merge(banner(GalleryTest.startGallery()), 1, Integer::sum);
        }
        assertEquals(2, shown.size());
        assertTrue(shown.containsKey("AdMob ad"));
        assertTrue(shown.containsKey("StartApp ad"));

        ShadowLog.clear();
        // setup runs create, start and resume, and pause, stop and destroy then finish the
        // lifecycle, so every dispatch happens.
        ActivityController<Gallery60369> controller = Robolectric.buildActivity(Gallery60369.class).setup();
        controller.pause().stop().destroy();
        List<String> hooks = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StandInBanner.TAG)) {
            hooks.add(item.msg);
        }
        // The views still show after destroy which network was drawn, and that network's name
        // starts each of its log lines.
        String network = banner(controller.get()).replace(" ad", "");
        assertTrue(hooks.contains(network + " onCreate"));
        assertTrue(hooks.contains(network + " onResume"));
        assertTrue(hooks.contains(network + " onDestroy"));
    }

    @Test
    public void aNetworkWithNoAdFallsBackToTheNextSlot() {
        // With StartAppAd reporting no ad, every start must end on AdMobAd, whichever network the
        // draw picked.
        StandInBanner.noFill.add(StartAppAd.class);
        for (int i = 0; i < 6; i++) {
            assertEquals("AdMob ad", banner(GalleryTest.startGallery()));
        }
        StandInBanner.noFill.clear();
        // AdMob's slot 1 is tried first, then StartApp's slot 8.
        StandInBanner.noFill.add(AdMobAd.class);
        for (int i = 0; i < 6; i++) {
            assertEquals("StartApp ad", banner(GalleryTest.startGallery()));
        }
        // With no network to give an ad, the slots run out and nothing shows.
        StandInBanner.noFill.add(StartAppAd.class);
        assertEquals("", banner(GalleryTest.startGallery()));
    }

    @Test
    public void theDrawSplitsEvenly() {
        GalleryTest.startGallery();
        int adMob = 0;
        for (int i = 0; i < 400; i++) {
            // chooseAd is called directly, without showing anything; one earlier gallery start
            // prepares AdManager.
            if (new AdManager().chooseAd() instanceof AdMobAd) {
                adMob++;
            }
        }
        // Half of 400, give or take six standard deviations.
        assertTrue(String.valueOf(adMob), adMob > 140 && adMob < 260);
    }
}
