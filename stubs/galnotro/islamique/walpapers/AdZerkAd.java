package galnotro.islamique.walpapers;

/** Stand-in for the AdZerk ad network; AdManager only declares it. */
final class AdZerkAd extends AdNetwork {
}
