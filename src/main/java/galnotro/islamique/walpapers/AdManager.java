/*
 * Picks one ad network per request by a weighted random draw, then walks a fixed fallback order
 * when that ad fails. All state is static, so every AdManager instance shares the percentages,
 * cut-offs, fallback position and lazily created network objects. chooseAd rebalances the
 * percentages to sum to 100, turns them into cumulative cut-offs, maps a draw from 0 to 99 onto
 * them and resets the fallback position. Each network handed out gets this manager as its fallback
 * listener, so a failing ad calls showFallbackAd, which moves one step down the order. The
 * dispatch methods forward activity lifecycle calls to each network already created.
 */
package galnotro.islamique.walpapers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Random;

public final class AdManager implements AdFallbackListener {
	/**
	 * Network instances are created on first use by the get...Ad methods and then reused for every
	 * choice and fallback; a null field means that network has not been handed out yet.
	 */
	private static AdMobAd adMobAd;

	private static MillennialMediaAd millennialMediaAd;

	private static MobPartnerAd mobPartnerAd;

	private static AdZerkAd adZerkAd;

	private static JavascriptAd javascriptAd;

	private static LeadBoltAd leadBoltAd;

	private static AirpushAd airpushAd;

	private static AdIQuityAd adIQuityAd;

	private static AmazonAd amazonAd;

	private static SamsungAdHubAd samsungAdHubAd;

	private static StartAppAd startAppAd;
	private static AppLovinAd appLovinAd;

	private static Airpush360Ad airpush360Ad;
	private static StaticAd staticAd;

	/**
	 * Start of the next fallback scan; chooseAd and resetFallbackIndex set it to 0 and each
	 * showFallbackAd call adds one before scanning.
	 */
	private static int fallbackIndex;

	private static boolean adMobDisabled;
	private static final boolean leadBoltEnabled = false;

	private static final boolean adsEnabled = true;

	/**
	 * A percentage of -1 means not yet set, so the first chooseAd finds a total other than 100 and
	 * splits evenly; with AdMob and StartApp enabled the total starts at -2 and both become 50.
	 */
	private static int adMobPercentage = -1;

	private static int millennialMediaPercentage = -1;

	private static int mobPartnerPercentage = -1;

	private static int adZerkPercentage = -1;

	private static int javascriptAdPercentage = -1;

	private static int staticAdPercentage = -1;

	private static int leadBoltPercentage = -1;

	private static int adIQuityPercentage = -1;

	private static int amazonPercentage = -1;

	private static int samsungAdHubPercentage = -1;
	private static int appLovinPercentage = -1;

	private static int startAppPercentage = -1;

	private static int airpushPercentage = -1;

	private static int airpush360Percentage = -1;

	/**
	 * Cut-offs are cumulative upper bounds for the draw: with 50 and 50, adMobCutOff is 50 and
	 * startAppCutOff 100, so draws 0 to 49 pick AdMob and 50 to 99 StartApp.
	 */
	private static int adMobCutOff = -1;

	private static int millennialMediaCutOff = -1;

	private static int mobPartnerCutOff = -1;

	private static int adZerkCutOff = -1;

	private static int javascriptAdCutOff = -1;

	private static int leadBoltCutOff = -1;

	private static int adIQuityCutOff = -1;

	private static int amazonCutOff = -1;

	private static int samsungAdHubCutOff = -1;
	private static int appLovinCutOff = -1;

	private static int startAppCutOff = -1;

	private static int airpushCutOff = -1;

	private static int airpush360CutOff = -1;

	private static int staticAdCutOff = -1;

	/**
	 * While false, chooseAd rebuilds the cut-offs from the current percentages before drawing;
	 * resetPercentages sets it back to false.
	 */
	private static boolean percentagesInitialized;

	/**
	 * Computed once at class load, while AdMob is still enabled; countEnabledNetworks gives at
	 * most 3, so this is 9, which lets the fallback scan reach StartApp's index 8.
	 */
	private static final int maxFallbackIndex = Math.max(
			countEnabledNetworks(), 9);

	/**
	 * Returns the chosen network with its load flag cleared and this manager as its fallback
	 * listener, or null when ads are off or the draw is at or above the last cut-off.
	 */
	public final AdNetwork chooseAd() {
		AdNetwork adNetwork;
		if (!adsEnabled) {
			adNetwork = null;
		} else {
			int draw = new Random().nextInt(100);

			int share = 0;
			int remainder = 0;
			int networkCount = countEnabledNetworks();

			// Only enabled networks count toward the total, so disabling AdMob after a 50/50 split
			// leaves StartApp's 50 short of 100 and forces a new split that gives StartApp 100.
			int total = 0;
			if (!adMobDisabled) {
				total = adMobPercentage;
			}
			if (leadBoltEnabled)
				total += leadBoltPercentage;
			total += startAppPercentage;
			// Split 100% evenly when the configured percentages do not add up.
			if ((total != 100) && (networkCount > 0)) {
				// The remainder goes to the first enabled network. With three networks, 100 % 3 =
				// 1 and the share is 33, so the first gets 34 and the others 33. AdMob and
				// StartApp get 50 each, and StartApp alone gets 100.
				remainder += 100 % networkCount;

				if (networkCount != 1)
					share = 100 / networkCount;
				else {
					share = 100;
				}
				// The remainder is cleared after its first use so that only one network receives
				// it.
				if (!adMobDisabled) {
					adMobPercentage = (share + remainder);
					remainder = 0;
				}
				if (leadBoltEnabled) {
					leadBoltPercentage = (share + remainder);
					remainder = 0;
				}
				startAppPercentage = (share + remainder);
			}

			if (!percentagesInitialized) {
				// AdMob's cut-off is written only while AdMob is enabled; otherwise the running
				// sum starts at 0 and StartApp's cut-off equals its own percentage.
				int cutOff = 0;
				if (!adMobDisabled) {
					cutOff = adMobPercentage;
					adMobCutOff = cutOff;
				}
				if (leadBoltEnabled) {
					cutOff += leadBoltPercentage;
					leadBoltCutOff = cutOff;
				}
				cutOff += startAppPercentage;
				startAppCutOff = cutOff;
			}

			// Networks are tested in the order their cut-offs were summed, so the first cut-off
			// above the draw wins.
			if ((!adMobDisabled) && (draw < adMobCutOff))
				adNetwork = getAdMobAd();
			else if ((leadBoltEnabled) && (draw < leadBoltCutOff))
				adNetwork = getLeadBoltAd();
			else if (draw < startAppCutOff)
				adNetwork = getStartAppAd();
			else {
				adNetwork = null;
			}

			if (adNetwork != null) {
				adNetwork.fallbackListener = this;
				adNetwork.adLoaded = false;

				fallbackIndex = 0;
			}
		}
		return adNetwork;
	}

	/**
	 * Counts AdMob unless disabled, LeadBolt when enabled and StartApp unconditionally, giving 1
	 * to 3.
	 */
	private static int countEnabledNetworks() {
		int count = 0;
		if (!adMobDisabled)
			count++;
		if (leadBoltEnabled)
			count++;
		count++;

		return count;
	}

	/**
	 * Tries the next network in a fixed order: index 1 is AdMob when enabled, 4 LeadBolt when
	 * enabled, 8 StartApp; the scan runs from fallbackIndex to maxFallbackIndex and stops at the
	 * first match. Nothing is shown when the view is null, no index matches, or the network's view
	 * is absent from the layout.
	 */
	@Override
	public final void showFallbackAd(Activity activity, View view) {
		if (view != null) {
			AdNetwork adNetwork = null;

			// The start advances by one per call, not to the index found: after chooseAd, the call
			// starting at 1 gives AdMob when it is enabled, calls starting at 2 to 8 each give
			// StartApp again, and from 9 on the scan finds nothing.
			fallbackIndex = 1 + fallbackIndex;
			for (int i = fallbackIndex; i <= maxFallbackIndex; i++)
				if ((adMobDisabled) || (i != 1)) {
					if ((leadBoltEnabled) && (i == 4)) {
						adNetwork = getLeadBoltAd();
						break;
					}
					if (i == 8) {
						adNetwork = getStartAppAd();
						break;
					}
				} else {
					adNetwork = getAdMobAd();
					break;
				}

			// The reused instance is re-armed: its listener points back here and its load flag is
			// cleared before it is shown.
			if (adNetwork != null) {
				adNetwork.fallbackListener = this;
				adNetwork.adLoaded = false;
			}

			if (adNetwork != null) {
				// The ad's view is looked up inside the passed view by the id the network reports,
				// so the layout must contain that id for anything to show.
				View adView = ViewUtils.findViewById(view,
						adNetwork.getViewId());
				if (adView != null)
					adNetwork.show(activity, adView);
			}
		}
	}

	/**
	 * Lets a network restart the fallback order, so the next showFallbackAd scans again from index
	 * 1.
	 */
	@Override
	public final void resetFallbackIndex() {
		fallbackIndex = 0;
	}

	/**
	 * Re-enables AdMob; when it was disabled, also clears every cut-off to -1 and marks them for
	 * rebuilding. Percentages are kept, so the next chooseAd resplits only if the enabled ones no
	 * longer sum to 100.
	 */
	static void resetPercentages() {
		if (adMobDisabled) {
			percentagesInitialized = false;

			adMobCutOff = -1;

			millennialMediaCutOff = -1;

			mobPartnerCutOff = -1;

			adZerkCutOff = -1;

			javascriptAdCutOff = -1;

			leadBoltCutOff = -1;

			adIQuityCutOff = -1;

			amazonCutOff = -1;

			samsungAdHubCutOff = -1;
			appLovinCutOff = -1;

			startAppCutOff = -1;

			airpushCutOff = -1;

			airpush360CutOff = -1;

			staticAdCutOff = -1;
		}

		adMobDisabled = false;
	}

	// No network needs any work here; the instances are only read.
	static void releaseAdInstances() {
		if (adMobAd != null) {
			AdMobAd ad = adMobAd;
		}
		if (millennialMediaAd != null) {
			MillennialMediaAd ad = millennialMediaAd;
		}
		if (mobPartnerAd != null) {
			MobPartnerAd ad = mobPartnerAd;
		}
		if (adZerkAd != null) {
			AdZerkAd ad = adZerkAd;
		}
		if (javascriptAd != null) {
			JavascriptAd ad = javascriptAd;
		}
		if (leadBoltAd != null) {
			LeadBoltAd ad = leadBoltAd;
		}
		if (airpushAd != null) {
			AirpushAd ad = airpushAd;
		}
		if (adIQuityAd != null) {
			AdIQuityAd ad = adIQuityAd;
		}
		if (amazonAd != null) {
			AmazonAd ad = amazonAd;
		}
		if (samsungAdHubAd != null) {
			SamsungAdHubAd ad = samsungAdHubAd;
		}
		if (startAppAd != null) {
			StartAppAd ad = startAppAd;
		}
		if (appLovinAd != null) {
			AppLovinAd ad = appLovinAd;
		}
		if (airpush360Ad != null) {
			Airpush360Ad ad = airpush360Ad;
		}
		if (staticAd != null) {
			StaticAd ad = staticAd;
		}
	}

	// No network needs any work here; the instances are only read.
	static void releaseAdInstancesOnStop() {
		if (adMobAd != null) {
			AdMobAd ad = adMobAd;
		}
		if (millennialMediaAd != null) {
			MillennialMediaAd ad = millennialMediaAd;
		}
		if (mobPartnerAd != null) {
			MobPartnerAd ad = mobPartnerAd;
		}
		if (adZerkAd != null) {
			AdZerkAd ad = adZerkAd;
		}
		if (javascriptAd != null) {
			JavascriptAd ad = javascriptAd;
		}
		if (leadBoltAd != null) {
			LeadBoltAd ad = leadBoltAd;
		}
		if (airpushAd != null) {
			AirpushAd ad = airpushAd;
		}
		if (adIQuityAd != null) {
			AdIQuityAd ad = adIQuityAd;
		}
		if (amazonAd != null) {
			AmazonAd ad = amazonAd;
		}
		if (samsungAdHubAd != null) {
			SamsungAdHubAd ad = samsungAdHubAd;
		}
		if (startAppAd != null) {
			StartAppAd ad = startAppAd;
		}
		if (appLovinAd != null) {
			AppLovinAd ad = appLovinAd;
		}
		if (airpush360Ad != null) {
			Airpush360Ad ad = airpush360Ad;
		}
		if (staticAd != null) {
			StaticAd ad = staticAd;
		}
	}

	/**
	 * Forwards onCreate to each network already created; networks never returned by a getter are
	 * still null and are skipped. dispatchResume and dispatchDestroy follow the same pattern.
	 */
	static void dispatchCreate(Activity activity) {
		if (adMobAd != null)
			adMobAd.onCreate(activity);
		if (millennialMediaAd != null)
			millennialMediaAd.onCreate(activity);
		if (mobPartnerAd != null)
			mobPartnerAd.onCreate(activity);
		if (adZerkAd != null)
			adZerkAd.onCreate(activity);
		if (javascriptAd != null)
			javascriptAd.onCreate(activity);
		if (leadBoltAd != null)
			leadBoltAd.onCreate(activity);
		if (airpushAd != null)
			airpushAd.onCreate(activity);
		if (adIQuityAd != null)
			adIQuityAd.onCreate(activity);
		if (amazonAd != null)
			amazonAd.onCreate(activity);
		if (samsungAdHubAd != null)
			samsungAdHubAd.onCreate(activity);
		if (startAppAd != null)
			startAppAd.onCreate(activity);
		if (appLovinAd != null)
			appLovinAd.onCreate(activity);
		if (airpush360Ad != null)
			airpush360Ad.onCreate(activity);
		if (staticAd != null)
			staticAd.onCreate(activity);
	}

	static void dispatchResume(Activity activity) {
		if (adMobAd != null)
			adMobAd.onResume(activity);
		if (millennialMediaAd != null)
			millennialMediaAd.onResume(activity);
		if (mobPartnerAd != null)
			mobPartnerAd.onResume(activity);
		if (adZerkAd != null)
			adZerkAd.onResume(activity);
		if (javascriptAd != null)
			javascriptAd.onResume(activity);
		if (leadBoltAd != null)
			leadBoltAd.onResume(activity);
		if (airpushAd != null)
			airpushAd.onResume(activity);
		if (adIQuityAd != null)
			adIQuityAd.onResume(activity);
		if (amazonAd != null)
			amazonAd.onResume(activity);
		if (samsungAdHubAd != null)
			samsungAdHubAd.onResume(activity);
		if (startAppAd != null)
			startAppAd.onResume(activity);
		if (appLovinAd != null)
			appLovinAd.onResume(activity);
		if (airpush360Ad != null)
			airpush360Ad.onResume(activity);
		if (staticAd != null)
			staticAd.onResume(activity);
	}

	static void dispatchDestroy(Activity activity) {
		if (adMobAd != null)
			adMobAd.onDestroy(activity);
		if (millennialMediaAd != null)
			millennialMediaAd.onDestroy(activity);
		if (mobPartnerAd != null)
			mobPartnerAd.onDestroy(activity);
		if (adZerkAd != null)
			adZerkAd.onDestroy(activity);
		if (javascriptAd != null)
			javascriptAd.onDestroy(activity);
		if (leadBoltAd != null)
			leadBoltAd.onDestroy(activity);
		if (airpushAd != null)
			airpushAd.onDestroy(activity);
		if (adIQuityAd != null)
			adIQuityAd.onDestroy(activity);
		if (amazonAd != null)
			amazonAd.onDestroy(activity);
		if (samsungAdHubAd != null)
			samsungAdHubAd.onDestroy(activity);
		if (startAppAd != null)
			startAppAd.onDestroy(activity);
		if (appLovinAd != null)
			appLovinAd.onDestroy(activity);
		if (airpush360Ad != null)
			airpush360Ad.onDestroy(activity);
		if (staticAd != null)
			staticAd.onDestroy(activity);
	}

	/**
	 * Passes the same two id strings that getStartAppAd gives the StartApp instance.
	 */
	static void initAdSdk(Context context) {
		StartAppAd.init(context, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
	}

	/**
	 * Creates the network once and returns the same object afterwards, so per-ad state such as
	 * adLoaded is shared between a choice and its fallbacks.
	 */
	private static AdNetwork getAdMobAd() {
		if (adMobAd == null) {
			adMobAd = new AdMobAd();
		}
		return adMobAd;
	}

	private static AdNetwork getLeadBoltAd() {
		if (leadBoltAd == null) {
			leadBoltAd = new LeadBoltAd();
		}
		return leadBoltAd;
	}

	private static AdNetwork getStartAppAd() {
		if (startAppAd == null) {
			startAppAd = new StartAppAd("YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
		}
		return startAppAd;
	}

	static {
		// Repeats the field initializers: every percentage and cut-off starts unset at -1 and the
		// cut-offs are marked for rebuilding.
		adMobPercentage = -1;

		millennialMediaPercentage = -1;

		mobPartnerPercentage = -1;

		adZerkPercentage = -1;

		javascriptAdPercentage = -1;

		staticAdPercentage = -1;

		leadBoltPercentage = -1;

		adIQuityPercentage = -1;

		amazonPercentage = -1;

		samsungAdHubPercentage = -1;
		appLovinPercentage = -1;

		startAppPercentage = -1;

		airpushPercentage = -1;

		airpush360Percentage = -1;

		adMobCutOff = -1;

		millennialMediaCutOff = -1;

		mobPartnerCutOff = -1;

		adZerkCutOff = -1;

		javascriptAdCutOff = -1;

		leadBoltCutOff = -1;

		adIQuityCutOff = -1;

		amazonCutOff = -1;

		samsungAdHubCutOff = -1;
		appLovinCutOff = -1;

		startAppCutOff = -1;

		airpushCutOff = -1;

		airpush360CutOff = -1;

		staticAdCutOff = -1;

		percentagesInitialized = false;

	}
}
