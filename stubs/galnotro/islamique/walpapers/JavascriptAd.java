package galnotro.islamique.walpapers;

/** Stand-in for the JavaScript ad network; AdManager only declares it. */
final class JavascriptAd extends AdNetwork {
}
