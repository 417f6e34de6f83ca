package galnotro.islamique.walpapers;

/** Stand-in for the AdIQuity ad network; AdManager only declares it. */
final class AdIQuityAd extends AdNetwork {
}
