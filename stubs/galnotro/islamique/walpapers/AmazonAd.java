package galnotro.islamique.walpapers;

/** Stand-in for the Amazon ad network; AdManager only declares it. */
final class AmazonAd extends AdNetwork {
}
