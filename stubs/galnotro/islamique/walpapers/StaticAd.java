package galnotro.islamique.walpapers;

/** Stand-in for the static ad network; AdManager only declares it. */
final class StaticAd extends AdNetwork {
}
