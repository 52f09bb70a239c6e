/*
 * Supplies a ViewPager with five explanation pages, one Explanation fragment per page, each given
 * its own layout resource. All five fragments are built once in the constructor, and getItem hands
 * back the same instance for a position. getPageTitle maps the same positions to the strings
 * title_explanation_1 to title_explanation_5, in order.
 */
package com.BelsaVex.customComponents;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.BelsaVex.R;
import com.BelsaVex.fragments.Explanation;

public class ExplanationsSectionsPagerAdapter extends FragmentPagerAdapter {

	Context mContext;

	/**
	 * Must equal the number of TAB_POSITION constants; getItem and getPageTitle return null for
	 * any position outside 0 to 4.
	 */
	static final int NUM_OF_TABS = 5;

	public static final int TAB_POSITION_SAMSUNG = 0;
	public static final int TAB_POSITION_HTC = 1;
	public static final int TAB_POSITION_SONY = 2;
	public static final int TAB_POSITION_HUAWEI = 3;
	public static final int TAB_POSITION_ANDROID_2_3 = 4;

	public Explanation samsungExplanation;
	public Explanation htcExplanation;
	public Explanation sonyExplanation;
	public Explanation huaweiExplanation;
	public Explanation android23Explanation;


	public ExplanationsSectionsPagerAdapter(FragmentManager fm, Context context) {
		super(fm);

		mContext = context;

		// The fragments differ only in layoutId, which selects the layout each one shows.
		samsungExplanation = new Explanation();
		samsungExplanation.layoutId = R.layout.fragment_exp_samsung;

		htcExplanation = new Explanation();
		htcExplanation.layoutId = R.layout.fragment_exp_htc;

		sonyExplanation = new Explanation();
		sonyExplanation.layoutId = R.layout.fragment_exp_sony;

		huaweiExplanation = new Explanation();
		huaweiExplanation.layoutId = R.layout.fragment_exp_huawei;

		android23Explanation = new Explanation();
		android23Explanation.layoutId = R.layout.fragment_exp_android_2_3;

	}

	@Override
	public Fragment getItem(int position) {
		// Positions 0 to 4 map to the fragments in constant order; the default case is reached
		// only for positions outside getCount.
		switch (position) {
			case TAB_POSITION_SAMSUNG:
				return samsungExplanation;
			case TAB_POSITION_HTC:
				return htcExplanation;
			case TAB_POSITION_SONY:
				return sonyExplanation;
			case TAB_POSITION_HUAWEI:
				return huaweiExplanation;
			case TAB_POSITION_ANDROID_2_3:
				return android23Explanation;
			default:
				return null;
		}
	}

	@Override
	public int getCount() {
		return NUM_OF_TABS;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Uses the same position order as getItem, so page n is titled with string n plus 1.
		String title;
		switch (position) {
			case TAB_POSITION_SAMSUNG:
				title = mContext.getString(R.string.title_explanation_1);
				break;
			case TAB_POSITION_HTC:
				title = mContext.getString(R.string.title_explanation_2);
				break;
			case TAB_POSITION_SONY:
				title = mContext.getString(R.string.title_explanation_3);
				break;
			case TAB_POSITION_HUAWEI:
				title = mContext.getString(R.string.title_explanation_4);
				break;
			case TAB_POSITION_ANDROID_2_3:
				title = mContext.getString(R.string.title_explanation_5);
				break;
			default:
				title = null;
		}
		return title;
	}


}
