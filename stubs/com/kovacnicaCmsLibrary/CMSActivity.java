/*
 * Stand-in for the CMS/ad library's base activity. Ad services are not rebuilt here: it serves no
 * ad. Once the activity is up it answers, once, that the start interstitial and the banner are
 * unavailable, as the library does when it has nothing to show. The callbacks are the ones the
 * app's activities override.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CMSActivity extends Activity {

	private boolean answered;

	@Override
	protected void onResume() {
		super.onResume();
		if (!answered) {
			answered = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					startInterstitialUnavaiableForActionID(actionId("cms_app_start"));
					bannerUnavaibleForActionID(actionId("bannerId"));
				}
			});
		}
	}

	/** The app names its action ids in its own string resources. */
	private String actionId(String name) {
		return getString(getResources().getIdentifier(name, "string", getPackageName()));
	}

	public void startInterstitialAvaiableForActionID(String actionId) {
	}

	public void startInterstitialUnavaiableForActionID(String actionId) {
	}

	public void bannerAvaiableForActionID(String actionId) {
	}

	public void bannerUnavaibleForActionID(String actionId) {
	}

	public void nativeAvaiableForActionID(String actionId) {
	}

	public void takeoverADhiddenForActionID(String actionId) {
	}

	public void videoRewardedForActionID(String actionId) {
	}
}
