/*
 * Supplies the five pages of the main ViewPager: an alarm page, three item lists and a help page.
 * The fragments are created once in the constructor and kept in public fields, so MainActivity can
 * reach them directly to deliver native ads. getItem returns those same instances by position, and
 * getPageTitle gives each page an uppercased title.
 */
package com.BelsaVex.customComponents;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.BelsaVex.R;
import com.BelsaVex.fragments.AlarmSectionFragment;
import com.BelsaVex.fragments.HelpFragment;
import com.BelsaVex.fragments.ItemsListSectionFragment;

import java.util.Locale;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Must match the five cases in getItem and getPageTitle; any other position yields null.
	 */
	static final int NUM_OF_TABS = 5;

	public AlarmSectionFragment alarmSectionFragment;
	public ItemsListSectionFragment skinListSectionFragment;
	public ItemsListSectionFragment digitsListSectionFragment;
	public ItemsListSectionFragment handsListSectionFragment;
	public HelpFragment helpFragment;


	Context mContext;

	/**
	 * Constructor for sections pager adapter
	 */
	public SectionsPagerAdapter(FragmentManager fragmentManager, Context context) {
		super(fragmentManager);

		mContext = context;

		alarmSectionFragment = new AlarmSectionFragment();

		// The three list fragments are the same class and differ only in itemKey, the preference
		// key string each is given.
		skinListSectionFragment = new ItemsListSectionFragment();
		skinListSectionFragment.itemKey = context.getString(R.string.key_CurrentSkin);

		digitsListSectionFragment = new ItemsListSectionFragment();
		digitsListSectionFragment.itemKey = context.getString(R.string.key_CurrentDigits);

		handsListSectionFragment = new ItemsListSectionFragment();
		handsListSectionFragment.itemKey = context.getString(R.string.key_CurrentHands);

		helpFragment = new HelpFragment();

	}

	@Override
	public Fragment getItem(int position) {

		// Page order is alarm, skins, hands, digits, help; hands comes before digits here even
		// though the fields are declared the other way round. MainActivity's default saved tab, 1,
		// lands on the skin list.
		switch (position)
		{
			case 0:
				return alarmSectionFragment;
			case 1:
				return skinListSectionFragment;
			case 2:
				return handsListSectionFragment;
			case 3:
				return digitsListSectionFragment;
			case 4:
				return helpFragment;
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
		Locale l = Locale.getDefault();

		String title;

		switch (position) {
			case 0:
				// Titles are uppercased with the default locale so that language-specific case
				// rules apply.
				title = mContext.getString(R.string.title_section1).toUpperCase(l);
				break;
			case 1:
				title = mContext.getString(R.string.title_section2).toUpperCase(l);
				break;
			case 2:
				title = mContext.getString(R.string.title_section3).toUpperCase(l);
				break;
			case 3:
				title = mContext.getString(R.string.title_section4).toUpperCase(l);
				break;
			case 4:
				title = mContext.getString(R.string.title_section5).toUpperCase(l);
				break;
			default:
				title = null;
				break;
		}

		return title;
	}

}
