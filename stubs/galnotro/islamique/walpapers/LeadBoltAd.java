package galnotro.islamique.walpapers;

/** Stand-in for the LeadBolt ad network (see StandInBanner). */
final class LeadBoltAd extends StandInBanner {
    LeadBoltAd() {
        super("LeadBolt", R.id.leadBoltView, 0xFF00695C);
    }
}
