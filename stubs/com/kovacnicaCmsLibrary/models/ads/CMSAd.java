/*
 * Stand-in for the CMS/ad library's native ad. Ad services are not rebuilt here: it only carries
 * the values it was made with, and needs no view of its own.
 */
package com.kovacnicaCmsLibrary.models.ads;

import android.app.Activity;
import android.view.View;

public class CMSAd {

	private final String name;
	private final String callToAction;
	private final String imageLink;

	public CMSAd(String name, String callToAction, String imageLink) {
		this.name = name;
		this.callToAction = callToAction;
		this.imageLink = imageLink;
	}

	public String getName() {
		return name;
	}

	public String getCallToAction() {
		return callToAction;
	}

	public String splashHorizontalLink() {
		return imageLink;
	}

	public void registerViewForInteraction(Activity activity, View view) {
	}

	public View mustIncludeView(Activity activity) {
		return null;
	}
}
