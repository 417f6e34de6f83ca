package galnotro.islamique.walpapers;

/** Stand-in for the MobPartner ad network; AdManager only declares it. */
final class MobPartnerAd extends AdNetwork {
}
