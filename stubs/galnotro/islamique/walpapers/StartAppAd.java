package galnotro.islamique.walpapers;

import android.content.Context;

/**
 * Stand-in for the StartApp ad network (see StandInBanner). It has an ad only when its ids are
 * the ones given to init.
 */
final class StartAppAd extends StandInBanner {

    private static String initDeveloperId;
    private static String initAppId;

    private final String developerId;
    private final String appId;

    StartAppAd(String developerId, String appId) {
        super("StartApp", R.id.startAppView, 0xFF4527A0);
        this.developerId = developerId;
        this.appId = appId;
    }

    static void init(Context context, String developerId, String appId) {
        initDeveloperId = developerId;
        initAppId = appId;
    }

    @Override
    boolean hasAd() {
        return developerId.equals(initDeveloperId) && appId.equals(initAppId) && super.hasAd();
    }
}
