/*
 * Keeps one Placement per tag and drives the ad network for it. setDefaultAds or applyConfig fill
 * the map. loadAds creates and loads an AdNetwork for the tag's network and keeps it in the
 * placement, and showAds takes that ad out and shows it. Every outcome, including a missing tag or
 * a failed load, goes by tag to the single AdsListener, and is dropped while none is set. At most
 * one banner view sits at the bottom of the content.
 */
package app.ads.sync;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import adnetwork.AdNetwork;

// The ad placements (tags such as start_app) with their settings and loaded ads
public class AdConfig {
	static final class Placement {
		final String network;
		final int adIndex, adLimit;
		/**
		 * Null until a load succeeds, and null again once showAds takes the ad.
		 */
		AdNetwork ad;

		Placement(String network, int adIndex, int adLimit) {
			this.network = network;
			this.adIndex = adIndex;
			this.adLimit = adLimit;
		}
	}

	/**
	 * LinkedHashMap keeps insertion order, and AdManager relies on it when it takes the first
	 * placement's index and limit.
	 */
	static final Map<String, Placement> placements = new LinkedHashMap<>();
	private static AdsListener adListener;
	private static View banner;

	// The network is named here; adType and the last arguments are not used by the SDK.
	public static void setDefaultAds(Activity activity, String tag, String network, String extra,
			int adType, int adIndex, int adLimit, int extra1, int extra2, int extra3) {
		placements.put(tag, new Placement(network, adIndex, adLimit));
	}

	// Settings from the database: the ad type names the network (1: the first of AdNetwork.NETWORKS)
	static void applyConfig(String tag, int adType, int adIndex, int adLimit) {
		// Worked example: adType 2 gives NETWORKS.get(1), while 0, a negative value or one above
		// the list size leaves the network name empty.
		placements.put(tag, new Placement(adType >= 1 && adType <= AdNetwork.NETWORKS.size()
				? AdNetwork.NETWORKS.get(adType - 1) : "", adIndex, adLimit));
	}

	public static void setAdListener(AdsListener listener) {
		adListener = listener;
	}

	public static void loadAds(final String tag, Activity activity) {
		Placement placement = placements.get(tag);
		if (placement == null) {
			error(tag, "No ad settings for " + tag);
			return;
		}
		placement.ad = new AdNetwork(placement.network, new AdNetwork.Listener() {
			@Override
			public void onLoaded() {
				if (adListener != null) {
					adListener.onLoaded(tag);
				}
			}

			@Override
			public void onFailed(String error) {
				error(tag, error);
			}

			@Override
			public void onClosed() {
				if (adListener != null) {
					adListener.onDismissed(tag);
				}
			}
		});
		// A failed load leaves no ad, so showAds reports "No ad loaded" instead of showing one
		// that never loaded.
		if (!placement.ad.load()) {
			placement.ad = null;
		}
	}

	public static void showAds(String tag, Activity activity) {
		Placement placement = placements.get(tag);
		if (placement == null || placement.ad == null) {
			error(tag, "No ad loaded for " + tag);
			return;
		}
		AdNetwork ad = placement.ad;
		// Cleared before show, so each loaded ad is shown at most once and a second showAds needs
		// a new loadAds.
		placement.ad = null;
		ad.show(activity);
	}

	public static void loadAndShowAds(String tag, Activity activity) {
		loadAds(tag, activity);
		Placement placement = placements.get(tag);
		// load() tells its outcome through its return value, so the ad is shown only when this
		// load succeeded; loadAds has already reported any error.
		if (placement != null && placement.ad != null) {
			showAds(tag, activity);
		}
	}

	public static void showBanner(Activity activity, int number) {
		// The old banner is removed first, so at most one banner is ever attached.
		hideBanner(activity);
		banner = AdNetwork.banner(activity, "Banner " + number);
		activity.addContentView(banner, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public static void hideBanner(Activity activity) {
		if (banner != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
			banner = null;
		}
	}

	private static void error(String tag, String error) {
		if (adListener != null) {
			adListener.onError(tag, error);
		}
	}
}
