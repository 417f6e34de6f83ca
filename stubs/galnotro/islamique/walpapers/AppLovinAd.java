package galnotro.islamique.walpapers;

/** Stand-in for the AppLovin ad network; AdManager only declares it. */
final class AppLovinAd extends AdNetwork {
}
