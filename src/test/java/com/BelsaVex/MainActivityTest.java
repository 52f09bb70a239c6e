/*
 * Runs MainActivity under Robolectric with and without a placed widget. It checks the tabs, the
 * saved tab, the daily unlock alarm, the ways to leave, and how the activity reacts to ad
 * callbacks. The ad tests first put an ad into CMSMain and then call the activity's callback
 * directly, which is how a served banner, native ads or a rewarded video reach it. startMain()
 * opens from the launcher intent and idles the main looper, so work the activity posts has run
 * before the asserts.
 */
package com.BelsaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.BelsaVex.customComponents.SectionsPagerAdapter;
import com.BelsaVex.noblesse.LordOfTheSkins;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends ClockTestSupport {

    @Test
    public void withNoWidgetItOpensTheExplanationAndFinishes() {
        MainActivity main = startMain();
        // Without a widget the main screen does not stay: it hands over to the explanation and
        // finishes.
        assertTrue(main.isFinishing());
        assertEquals(ExplanationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAWidgetItShowsFiveTabsRestoresAndSavesTheTabAndHidesTheBars() {
        placeWidget();
        // Built without the launcher intent and with no tab saved yet, so the pager starts on tab
        // 1.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = controller.get();
        assertFalse(main.isFinishing());
        assertEquals(Arrays.asList("ALARM", "SKINS", "HANDS", "DIGITS", "HELP"), titles(main));
        assertEquals(1, main.mViewPager.getCurrentItem());
        // Once the bars are hidden, the decor view's system UI flags must equal this value.
        assertEquals(5894, main.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loadingContainerR).getVisibility());
        assertPagerFillsAboveExit(main.mViewPager, main.findViewById(R.id.exitButton));

        main.mViewPager.setCurrentItem(3);
        // Pausing is what saves the current tab, and the next launch reads it back, as writing 4
        // and then opening on 4 shows.
        controller.pause();
        assertEquals(3, prefs.getInt(app.getString(R.string.key_CurrentTab), -1));
        prefs.edit().putInt(app.getString(R.string.key_CurrentTab), 4).commit();
        assertEquals(4, startMain().mViewPager.getCurrentItem());
    }

    private static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < main.mViewPager.getAdapter().getCount(); i++) {
            titles.add(main.mViewPager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    @Test
    public void onlyTheFirstRunSchedulesTheDailyUnlockAlarm() {
        placeWidget();
        startMain();
        assertEquals(1, alarms().getScheduledAlarms().size());
        // ShadowAlarmManager removes the alarm this returns, so an empty list afterwards proves
        // the second start scheduled none.
        alarms().getNextScheduledAlarm();
        startMain();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void theSetAllControlAndBackWithNoExitAdLeave() {
        placeWidget();
        MainActivity main = startMain();
        main.findViewById(R.id.exitButton).performClick();
        assertTrue(main.isFinishing());

        main = startMain();
        main.onBackPressed();
        assertTrue(main.isFinishing());

        main = startMain();
        // With no exit ad served, hiding the exit takeover also finishes the activity, just as the
        // exit control and back do.
        main.takeoverADhiddenForActionID(app.getString(R.string.cms_app_exit));
        assertTrue(main.isFinishing());
    }

    @Test
    public void rewardUnlocksTheTappedItemAndReloadsTheTabsOnTheSameTab() {
        placeWidget();
        MainActivity main = startMain();
        View oldList = main.mSectionsPagerAdapter.skinListSectionFragment.getView();
        // Item 3 is skin 4, locked by default; tapping it picks skin 4 for the reward that
        // follows.
        children(oldList, R.id.items_list, R.id.item).get(3).performClick();

        main.videoRewardedForActionID(app.getString(R.string.rewardId));
        // Lets work posted by the reward run before the checks.
        idle();
        assertTrue(LordOfTheSkins.getInstance(app).isUnlocked(4));
        assertEquals(1, main.mViewPager.getCurrentItem());
        View list = main.mSectionsPagerAdapter.skinListSectionFragment.getView();
        assertTrue(list != oldList);
        // The new list shows no lock overlay on item 3, and one alarm remains because skins 5 and
        // 6 are still locked.
        assertNull(((ImageView) children(list, R.id.items_list, R.id.item).get(3).findViewById(R.id.itemImage)).getDrawable());
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void rewardForTheLastLockedItemCancelsTheDailyAlarm() {
        placeWidget();
        unlockSkins("1", "2", "3", "4", "5");
        MainActivity main = startMain();
        assertEquals(1, alarms().getScheduledAlarms().size());
        // Item 5 is skin 6, the only locked one, so the reward leaves nothing for an alarm to
        // unlock.
        children(main.mSectionsPagerAdapter.skinListSectionFragment.getView(), R.id.items_list, R.id.item).get(5).performClick();

        main.videoRewardedForActionID(app.getString(R.string.rewardId));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void nativeAdsGoToHelpFirstThenToSkinsHandsAndDigitsInTurn() {
        placeWidget();
        MainActivity main = startMain();
        ArrayList<CMSAd> ads = new ArrayList<CMSAd>();
        for (int i = 0; i < 5; i++) {
            ads.add(new CMSAd("ad " + i, "Install", null));
        }
        CMSMain.setNativeAdsForActionID(app.getString(R.string.nativeId), ads);
        // Five ads are spread so that help gets the first and the three lists take the rest in
        // turn: ad 1 to skins, 2 to hands, 3 to digits and 4 to skins again.
        main.nativeAvaiableForActionID(app.getString(R.string.nativeId));

        SectionsPagerAdapter tabs = main.mSectionsPagerAdapter;
        assertSame(ads.get(0), tabs.helpFragment.nativeAd);
        assertEquals(Arrays.asList(ads.get(1), ads.get(4)), tabs.skinListSectionFragment.nativeAds);
        assertEquals(Arrays.asList(ads.get(2)), tabs.handsListSectionFragment.nativeAds);
        assertEquals(Arrays.asList(ads.get(3)), tabs.digitsListSectionFragment.nativeAds);
        // The skins list has its view, so both of its ads fill its first two slots.
        List<View> slots = children(tabs.skinListSectionFragment.getView(), R.id.items_list, R.id.nativeAdMainContainer);
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE),
                Arrays.asList(slots.get(0).getVisibility(), slots.get(1).getVisibility(), slots.get(2).getVisibility()));
    }

    @Test
    public void aBannerShowsWhenServedAndHidesWhenNot() {
        placeWidget();
        MainActivity main = startMain();
        RelativeLayout bannerR = (RelativeLayout) main.findViewById(R.id.bannerR);
        // No banner is set in the shared setup, so the banner holder stays hidden.
        assertEquals(View.GONE, bannerR.getVisibility());

        RelativeLayout banner = new RelativeLayout(main);
        CMSMain.setBannerForActionID(app.getString(R.string.bannerId), banner);
        // The served view is added as the holder's first child, and the holder becomes visible.
        main.bannerAvaiableForActionID(app.getString(R.string.bannerId));
        assertEquals(View.VISIBLE, bannerR.getVisibility());
        assertSame(banner, bannerR.getChildAt(0));
    }
}
