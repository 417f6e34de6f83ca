package galnotro.islamique.walpapers;

/** Stand-in for the SamsungAdHub ad network; AdManager only declares it. */
final class SamsungAdHubAd extends AdNetwork {
}
