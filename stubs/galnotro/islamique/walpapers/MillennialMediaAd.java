package galnotro.islamique.walpapers;

/** Stand-in for the MillennialMedia ad network; AdManager only declares it. */
final class MillennialMediaAd extends AdNetwork {
}
