/*
 * Stand-in for the CMS/ad library's entry point. Ad services are not rebuilt here: no
 * interstitial, start ad or rewarded video is ever shown, and banners and native ads are served
 * only when a test's own call has given them.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;

import java.util.ArrayList;
import java.util.HashMap;

public class CMSMain {

	private static final HashMap<String, ViewGroup> banners = new HashMap<String, ViewGroup>();
	private static final HashMap<String, ArrayList<CMSAd>> nativeAds = new HashMap<String, ArrayList<CMSAd>>();

	public static void startCMS(boolean fromServer, boolean crossPromotion) {
	}

	/** @return whether an interstitial was shown: never. */
	public static boolean showInterstitialForActionID(Activity activity, String actionId) {
		return false;
	}

	/** @return whether the start interstitial was shown: never. */
	public static boolean showStartInterstitialForActionID(Activity activity, String actionId) {
		return false;
	}

	/** @return whether a rewarded video was shown: never. */
	public static boolean showVideoRewardlForActionID(Context context, String actionId) {
		return false;
	}

	public static ViewGroup bannerViewForActionID(Activity activity, String actionId) {
		return banners.get(actionId);
	}

	public static ArrayList<CMSAd> getNativeAdsForActionID(Activity activity, String actionId) {
		ArrayList<CMSAd> ads = nativeAds.get(actionId);
		return ads == null ? new ArrayList<CMSAd>() : new ArrayList<CMSAd>(ads);
	}

	public static void loadingStarted() {
	}

	public static void loadingHidden() {
	}

	/** For tests only: the banner to serve for actionId, or null for none. */
	public static void setBannerForActionID(String actionId, ViewGroup banner) {
		banners.put(actionId, banner);
	}

	/** For tests only: the native ads to serve for actionId, or null for none. */
	public static void setNativeAdsForActionID(String actionId, ArrayList<CMSAd> ads) {
		nativeAds.put(actionId, ads);
	}
}
