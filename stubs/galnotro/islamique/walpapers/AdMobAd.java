package galnotro.islamique.walpapers;

/** Stand-in for the AdMob ad network (see StandInBanner). */
final class AdMobAd extends StandInBanner {
    AdMobAd() {
        super("AdMob", R.id.adMobView, 0xFF37474F);
    }
}
