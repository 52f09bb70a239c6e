/*
 * Help tab with three actions and an optional native ad panel: open the explanation screen, open
 * the more-apps link, and page one tab left in the host ViewPager. Whoever hosts the fragment sets
 * nativeAd. If it is already set when the view is built, onCreateView fills the panel. Otherwise
 * the panel is hidden, and updateNativeAdLayout can be called later, once rootView exists, to fill
 * and reveal it. shownNativeAd records that the ad has been put on screen.
 */
package com.BelsaVex.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.BelsaVex.ExplanationActivity;
import com.BelsaVex.MainActivity;
import com.BelsaVex.R;
import com.BelsaVex.customComponents.AutoResizeTextView;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HelpFragment extends Fragment {

	public static final String LOG_TAG = "HelpFragment";

	public boolean shownNativeAd = false;

	public CMSAd nativeAd = null;

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_help, container, false);

		rootView.findViewById(R.id.help_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent explanation = new Intent(getActivity(), ExplanationActivity.class);
				// Started through the activity rather than the fragment, so the result reaches the
				// activity's onActivityResult under MainActivity.expReqCode.
				getActivity().startActivityForResult(explanation, MainActivity.expReqCode);
			}
		});
		rootView.findViewById(R.id.more_apps_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The target URI comes from a string resource, and ACTION_VIEW lets whichever app
				// handles that URI open it.
				i.setData(Uri.parse(getString(R.string.more_apps)));
				startActivity(i);
			}
		});

		rootView.findViewById(R.id.goLeftButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moveToLeftTab();
			}
		});

		if (nativeAd != null) {
			updateNativeAdLayout();
		} else {
			rootView.findViewById(R.id.nativeAdMainContainer).setVisibility(View.GONE);
		}

		return rootView;
	}

	/**
	 * Steps back one page and clamps at index 0, so a tap on the first tab leaves it where it is.
	 */
	private void moveToLeftTab() {
		ViewPager viewPager = ((MainActivity) getActivity()).mViewPager;
		int currentTab = viewPager.getCurrentItem();
		currentTab--;
		if (currentTab < 0) {
			currentTab = 0;
		}
		viewPager.setCurrentItem(currentTab, true);
	}

	/**
	 * Requires both rootView and nativeAd to be set. A failed image load is only logged, and the
	 * title, the button text and the registration still go ahead.
	 */
	public void updateNativeAdLayout() {
		LinearLayout container = (LinearLayout) rootView.findViewById(R.id.llNativeItemRoot);

		ImageView iconI = (ImageView) container.findViewById(R.id.imgNativeAd);

		try {
			ImageLoader.getInstance().displayImage(nativeAd.splashHorizontalLink(), iconI);
		} catch (Exception e) {
			Log.i(LOG_TAG, "Greska pri ucitavanju nativa ad slicice!");
		}

		AutoResizeTextView adTitle = (AutoResizeTextView) container.findViewById(R.id.txtNativeAdTitle);
		adTitle.setText(nativeAd.getName());

		AutoResizeTextView buttonAd = (AutoResizeTextView) container.findViewById(R.id.txtNativeAdButtonTitle);
		buttonAd.setText(nativeAd.getCallToAction());

		// Registers the whole container with the ad object after its texts are in place.
		nativeAd.registerViewForInteraction(getActivity(), container);

		View mustView = nativeAd.mustIncludeView(getActivity());
		RelativeLayout mustViewHolder = (RelativeLayout) container.findViewById(R.id.rlMustViewHolder);
		// mustIncludeView may return null, and then nothing is added to the holder.
		if (mustView != null) {
			mustViewHolder.addView(mustView);
		}

		shownNativeAd = true;

		rootView.findViewById(R.id.nativeAdMainContainer).setVisibility(View.VISIBLE);
	}
}
