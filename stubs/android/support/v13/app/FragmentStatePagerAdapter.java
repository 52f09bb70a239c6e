/*
 * Stand-in for the support library's v13 FragmentStatePagerAdapter, which no reachable registry
 * serves. It works as this folder's FragmentPagerAdapter, except that a page the pager lets go is
 * removed, so its view is built anew when the page comes back.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

public abstract class FragmentStatePagerAdapter extends FragmentPagerAdapter {

	public FragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	void release(FragmentTransaction transaction, Fragment fragment) {
		// No page state is saved, unlike the library.
		transaction.remove(fragment);
	}
}
