/*
 * Builds a scrollable picker for one kind of clock part (skins, digits or hands, chosen by
 * itemKey), with one row per skin order number and a native ad slot before every second row. Rows
 * for unlocked skins save their order number in SharedPreferences under itemKey and broadcast to
 * ClockyWidgetProvider. Locked rows overlay a shared lock image and offer a rewarded video through
 * LordOfTheSkins. Ads can arrive before the view exists, in nativeAds, or afterwards through
 * updateNativeAdLayout(CMSAd), and are matched to slots by index. Each time the view is built, the
 * list highlights currentItem and scrolls to it, then to the offset saved in onPause if one
 * exists.
 */
package com.BelsaVex.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.BelsaVex.ClockyWidgetProvider;
import com.BelsaVex.MainActivity;
import com.BelsaVex.R;
import com.BelsaVex.customComponents.AutoResizeTextView;
import com.BelsaVex.customComponents.GfxUtils;
import com.BelsaVex.noblesse.LordOfTheSkins;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A fragment representing a section of the app
 */
public class ItemsListSectionFragment extends Fragment {

	public static final String LOG_TAG = "ItemsListSectFrag";

	/**
	 * Serves as both the SharedPreferences key for the saved choice and the selector of image
	 * names; it must be set before onCreateView.
	 */
	public String itemKey;

	/**
	 * Ads that have been put on screen; because it is a set, an ad shown twice is recorded once.
	 */
	public Set<CMSAd> shownNativeAds = new HashSet<CMSAd>();

	/**
	 * The ad at index i belongs in nativeAdMainContainer[i]; entries past the number of slots are
	 * kept but never shown.
	 */
	public ArrayList<CMSAd> nativeAds = new ArrayList<CMSAd>();

	View rootView;

	SharedPreferences prefs;

	/**
	 * 1-based order number of the chosen item, matching the row tags; it is 1 when nothing is
	 * saved.
	 */
	int currentItem = 1;

	LordOfTheSkins skinsLord;

	View.OnClickListener unlockedOnClickListener;

	/**
	 * Static, so one decoded lock image is shared by every locked row of every instance, decoded
	 * with whatever options the first decode used.
	 */
	static BitmapDrawable lockDrawable = null;

	/**
	 * Ad slot views in list order, rebuilt on each onCreateView with totalNumOfSkins / 2 entries.
	 */
	View[] nativeAdMainContainer;

	public ItemsListSectionFragment() {
	}

	@Override
	public void onDestroyView() {
		// Frees the row bitmaps before the superclass handles the view's destruction.
		recycleBitmaps();
		super.onDestroyView();
	}

	/**
	 * Recycles only bitmaps set as row backgrounds. The lock overlay is an image drawable, not a
	 * background, so the shared lockDrawable is not recycled here. Children without an itemImage
	 * view are skipped.
	 */
	private void recycleBitmaps() {
		ViewGroup itemsList = (ViewGroup) rootView.findViewById(R.id.items_list);
		for (int i = 0; i < itemsList.getChildCount(); i++) {
			ImageView iv = (ImageView) itemsList.getChildAt(i).findViewById(R.id.itemImage);
			if (iv != null) {
				Drawable drawable = iv.getBackground();
				if (drawable instanceof BitmapDrawable) {
					((BitmapDrawable) drawable).getBitmap().recycle();
					iv.setImageBitmap(null);
				}
			}
		}
	}

	/**
	 * Last vertical offset of the tab view recorded in onPause; -1 means none, so no restore is
	 * attempted.
	 */
	int scrollY = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_items_list, container, false);

		View goLeftButton = rootView.findViewById(R.id.goLeftButton);
		if (goLeftButton != null) {
			goLeftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moveToNeighbourTab(false);
				}
			});
		}
		View goRightButton = rootView.findViewById(R.id.goRightButton);
		if (goRightButton != null) {
			goRightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moveToNeighbourTab(true);
				}
			});
		}

		// The tab view gets three fifths of the screen width and the full screen height, centered.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GfxUtils.screenWidth * 3 / 5,
				GfxUtils.screenHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootView.findViewById(R.id.tab).setLayoutParams(params);

		prefs = getActivity().getSharedPreferences((String) null, Context.MODE_PRIVATE);
		// The same preferences are written by selectItem, so a choice persists across view
		// rebuilds.
		currentItem = prefs.getInt(itemKey, 1);

		skinsLord = LordOfTheSkins.getInstance(getActivity());

		int totalNumOfSkins = skinsLord.getTotalNumOfSkins();

		View selectedItem = null;

		LinearLayout itemsList = (LinearLayout) rootView.findViewById(R.id.items_list);

		unlockedOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectItem(v);
			}
		};

		View.OnClickListener lockedOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlertWatchVideo(v.getContext());
				// Records the tapped row's 1-based order number, so LordOfTheSkins knows which
				// skin the rewarded video is meant for.
				skinsLord.setOrderNumOfSkinToUnlock((Integer) v.getTag());
			}
		};

		BitmapFactory.Options bmpOptions = null;
		// On small screens bitmaps decode at half width and half height, a quarter of the pixels;
		// elsewhere null options decode at full size.
		if (GfxUtils.isSmallScreen) {
			bmpOptions = new BitmapFactory.Options();
			bmpOptions.inSampleSize = 2;
			bmpOptions.inJustDecodeBounds = false;
		}

		int nativeAdContainerCounter = 0;
		// There is one slot per odd index: 5 items give slots before items 1 and 3 (5 / 2 = 2),
		// and 6 items give 3.
		int numOfNativeAds = totalNumOfSkins / 2;

		nativeAdMainContainer = new View[numOfNativeAds];

		for (int i = 0; i < totalNumOfSkins; i++) {

			// a native ad slot is placed before every second item
			if (i % 2 == 1) {
				nativeAdMainContainer[nativeAdContainerCounter] = inflater
						.inflate(R.layout.layout_native_ads, itemsList, false);
				itemsList.addView(nativeAdMainContainer[nativeAdContainerCounter]);
				nativeAdContainerCounter++;
			}

			// Fallback name used when itemKey matches none of the three keys, and for skins and
			// digits when i + 1 equals transparent_background_order_num. Example: i = 2 with the
			// skin key gives "skin3".
			String resName = "skin5icon";
			if (itemKey.equalsIgnoreCase(getString(R.string.key_CurrentSkin))) {
				if (i != getResources().getInteger(R.integer.transparent_background_order_num) - 1) {
					resName = "skin" + (i + 1);
				}
			} else if (itemKey.equalsIgnoreCase(getString(R.string.key_CurrentDigits))) {
				if (i != getResources().getInteger(R.integer.transparent_background_order_num) - 1) {
					resName = "brojke" + (i + 1);
				}
			} else if (itemKey.equalsIgnoreCase(getString(R.string.key_CurrentHands))) {
				resName = "skin" + (i + 1) + "_hands";
			}

			int imageResId = getResources().getIdentifier(resName, "drawable", getActivity().getPackageName());
			View item = inflater.inflate(R.layout.layout_item_row, itemsList, false);

			// Square image box three fifths of the screen width on each side.
			RelativeLayout.LayoutParams paramsIv = new RelativeLayout.LayoutParams((GfxUtils.screenWidth * 3 / 5),
					(GfxUtils.screenWidth * 3 / 5));
			paramsIv.addRule(RelativeLayout.CENTER_IN_PARENT);

			item.findViewById(R.id.itemImage).setLayoutParams(paramsIv);
			item.findViewById(R.id.itemImage).setBackgroundDrawable(
					new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), imageResId,
							bmpOptions)));
			// The tag holds the 1-based order number read by selectItem, updateListSelection and
			// the locked listener.
			item.setTag(i + 1);

			if (skinsLord.isUnlocked(i + 1)) {
				item.setOnClickListener(unlockedOnClickListener);
			} else {
				// Decoded only the first time any locked row needs it.
				if (lockDrawable == null) {
					lockDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),
							R.drawable.zakljucana_bg, bmpOptions));
				}
				((ImageView) item.findViewById(R.id.itemImage)).setImageDrawable(lockDrawable);
				item.setOnClickListener(lockedOnClickListener);
			}
			itemsList.addView(item);
			// Remembers the row matching the saved choice for the first scroll.
			if (i == currentItem - 1) {
				selectedItem = item;
			}
		}

		// Fills slots for ads that arrived before the view was built and hides the others;
		// nativeAds.size() > i alone already guards the get.
		for (int i = 0; i < nativeAdMainContainer.length; i++) {
			if (nativeAds.size() > 0 && nativeAds.size() > i && nativeAds.get(i) != null) {
				updateNativeAdLayout(i);
			} else {
				nativeAdMainContainer[i].setVisibility(View.GONE);
			}
		}

		// Both scrolls are posted to the tab view's queue in this order, so a saved offset, when
		// present, runs second and overrides centering on the selected row.
		scrollToSelectedItem(selectedItem);
		scrollToLastSavedPosition();

		updateListSelection();

		return rootView;
	}

	/**
	 * Appends the ad and shows it in the slot with the same index if such a slot exists; this must
	 * run only after onCreateView has created nativeAdMainContainer.
	 */
	public void updateNativeAdLayout(CMSAd nativeAd) {
		nativeAds.add(nativeAd);
		int nativeAdContainerIndex = nativeAds.size() - 1;
		if (nativeAdContainerIndex < nativeAdMainContainer.length) {
			updateNativeAdLayout(nativeAdContainerIndex);
		}
	}

	/**
	 * Fills slot index from nativeAds in the same way as a single ad panel; a failed image load is
	 * only logged, and the texts still fill in.
	 */
	public void updateNativeAdLayout(int index) {

		CMSAd nativeAd = nativeAds.get(index);

		LinearLayout container = (LinearLayout) nativeAdMainContainer[index].findViewById(R.id.llNativeItemRoot);

		ImageView iconI = (ImageView) container.findViewById(R.id.imgNativeAd);

		try {
			ImageLoader.getInstance().displayImage(nativeAd.splashHorizontalLink(), iconI);
		} catch (Exception e) {
			Log.i(LOG_TAG, "Greska pri ucitavanju nativa ad slike!");
		}

		AutoResizeTextView adTitle = (AutoResizeTextView) container.findViewById(R.id.txtNativeAdTitle);
		adTitle.setText(nativeAd.getName());

		AutoResizeTextView buttonAd = (AutoResizeTextView) container.findViewById(R.id.txtNativeAdButtonTitle);
		buttonAd.setText(nativeAd.getCallToAction());

		nativeAd.registerViewForInteraction(getActivity(), container);

		View mustView = nativeAd.mustIncludeView(getActivity());
		RelativeLayout mustViewHolder = (RelativeLayout) container.findViewById(R.id.rlMustViewHolder);
		if (mustView != null) {
			mustViewHolder.addView(mustView);
		}

		// Recorded only after the panel is populated and registered.
		shownNativeAds.add(nativeAd);

		nativeAdMainContainer[index].setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the inner interstitial first, then stores the tapped row's number under itemKey with
	 * apply, which writes asynchronously. It then refreshes the highlight and sends an explicit
	 * broadcast to ClockyWidgetProvider.
	 */
	private void selectItem(View v) {

		CMSMain.showInterstitialForActionID(getActivity(), getString(R.string.innerInterstitialId));

		prefs = getActivity().getSharedPreferences((String) null, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		currentItem = (Integer) v.getTag();
		editor.putInt(itemKey, currentItem);
		editor.apply();

		updateListSelection();

		Intent updateIntent = new Intent(getActivity(), ClockyWidgetProvider.class);
		getActivity().sendBroadcast(updateIntent);
	}

	/**
	 * Moves one page forward or back and clamps into 0..count-1, so stepping left from tab 0 stays
	 * at 0.
	 */
	private void moveToNeighbourTab(boolean next) {
		ViewPager viewPager = ((MainActivity) getActivity()).mViewPager;
		int currentTab = viewPager.getCurrentItem();
		if (next) {
			currentTab++;
		} else {
			currentTab--;
		}
		if (currentTab >= viewPager.getAdapter().getCount()) {
			currentTab = viewPager.getAdapter().getCount() - 1;
		} else if (currentTab < 0) {
			currentTab = 0;
		}
		viewPager.setCurrentItem(currentTab, true);
	}

	private void updateListSelection() {

		LinearLayout itemsList = (LinearLayout) rootView.findViewById(R.id.items_list);

		int numOfChildren = itemsList.getChildCount();

		for (int i = 0; i < numOfChildren; i++) {

			View child = itemsList.getChildAt(i);
			// Only children with id item are recolored; every other child is left as it is.
			if (child.getId() == R.id.item) {
				if (child.getTag() != null && (Integer) child.getTag() == currentItem) {
					child.setBackgroundResource(R.color.selected_skin_color);
				} else {
					child.setBackgroundResource(R.color.transparent_color);
				}
			}
		}
	}

	@Override
	public void onPause() {
		// Posted, so the offset is read after onPause returns; the value stays in this instance
		// for the next onCreateView.
		rootView.findViewById(R.id.tab).post(new Runnable() {

			@Override
			public void run() {
				if (rootView != null) {
					scrollY = rootView.findViewById(R.id.tab).getScrollY();
				}
			}
		});
		super.onPause();
	}

	private void scrollToSelectedItem(final View selectedView) {
		// Posted so that it runs after layout, when getTop and getBottom hold real positions.
		rootView.findViewById(R.id.tab).post(new Runnable() {

			@Override
			public void run() {
				// Centers the row in the tab by subtracting half of the space left around it from
				// the row's top. With a 1000 px tab and a 400 px row at top 1800, this gives 1800
				// - 300 = 1500; a row at top 100 gives -200, which is clamped to 0.
				int newTargetY = selectedView.getTop()
						- (rootView.findViewById(R.id.tab).getBottom() - rootView.findViewById(R.id.tab)
								.getTop() - (selectedView.getBottom() - selectedView.getTop()))
						/ 2;

				if (newTargetY < 0) {
					newTargetY = 0;
				}

				rootView.findViewById(R.id.tab).scrollTo(selectedView.getLeft(), newTargetY);
			}
		});
	}

	private void scrollToLastSavedPosition() {

		if (scrollY >= 0) {
			rootView.findViewById(R.id.tab).post(new Runnable() {

				@Override
				public void run() {
					rootView.findViewById(R.id.tab).scrollTo(rootView.findViewById(R.id.tab).getScrollX(), scrollY);
				}
			});
		}
	}

	/**
	 * Non-cancelable notice whose only button just dismisses it; shown when the rewarded video
	 * call returns false.
	 */
	private void showAlertUnlocked(Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(context.getString(R.string.alert_title_notice))
				.setMessage(context.getString(R.string.alert_message_background_locked))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setCancelable(false).setIcon(R.drawable.ic_launcher).show();
	}

	/**
	 * Yes asks CMSMain for the rewarded video and falls back to the notice if that call returns
	 * false; No calls the activity's hideSystemUI. The dialog can't be dismissed any other way.
	 */
	private void showAlertWatchVideo(final Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(context.getString(R.string.alert_title_notice))
				.setMessage(context.getString(R.string.alert_text_watch_video_to_unlock))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!CMSMain.showVideoRewardlForActionID(context, context.getString(R.string.rewardId))) {
							showAlertUnlocked(context);
						}
					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((MainActivity) getActivity()).hideSystemUI();
					}
				}).setCancelable(false).setIcon(R.drawable.ic_launcher).show();
	}
}
