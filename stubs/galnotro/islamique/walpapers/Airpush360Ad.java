package galnotro.islamique.walpapers;

/** Stand-in for the Airpush360 ad network; AdManager only declares it. */
final class Airpush360Ad extends AdNetwork {
}
