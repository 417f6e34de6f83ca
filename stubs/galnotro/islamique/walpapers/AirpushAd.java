package galnotro.islamique.walpapers;

/** Stand-in for the Airpush ad network; AdManager only declares it. */
final class AirpushAd extends AdNetwork {
}
