/*
 * Runs the app's main screen, but only while at least one ClockyWidgetProvider widget is placed;
 * with none it starts ExplanationActivity and finishes. onCreate sets up screen metrics, skin
 * data, the first-run alarm, tab styling, the CMS ad library and the image loader. It then shows a
 * five-page ViewPager filled by SectionsPagerAdapter, and onResume and onPause restore and save
 * the selected page in shared preferences. Ad callbacks inherited from CMSActivity drive the rest:
 * start and exit interstitials, a banner slot, native ads handed to the pager's fragments, and
 * rewarded videos that unlock a skin and rebuild the pager.
 */
package com.BelsaVex;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.BelsaVex.customComponents.GfxUtils;
import com.BelsaVex.customComponents.SectionsPagerAdapter;
import com.BelsaVex.helpers.LoadingHelper;
import com.BelsaVex.noblesse.LordOfTheSkins;
import com.facebook.ads.AdSettings;
import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MainActivity extends CMSActivity {

    public static final String LOG_TAG = "MainActivity";

    /**
     * Set in onResume and cleared in onPause, so it is non-null only between those two calls,
     * while this activity is in the foreground.
     */
    public static MainActivity instance;

    public static int noWidgetsExpReqCode = 231;
    /**
     * onActivityResult reacts only to this code, trying the exit interstitial when a result with
     * it comes back.
     */
    public static int expReqCode = 233;

    /**
     * Records whether onCreate found at least one widget; when false the activity finishes right
     * after setContentView.
     */
    boolean areAddedWidgets;

    ImageLoader imageLoader;
    LoadingHelper mLoadingHelper;

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide fragments for each of the
     * sections.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    public ViewPager mViewPager;

    /**
     * Reopened from the unnamed preference file in each method that uses it; it holds the saved
     * tab index and the first-run flag.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    PagerTabStrip tabs;

    /**
     * Starts true and is cleared on the first onPause, so the start interstitial is shown only if
     * its ad becomes ready before the activity has paused once.
     */
    boolean mayFireAppStartInterstitial = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Fills GfxUtils' static scale and screen-size fields at the very start of onCreate.
        GfxUtils.init(this);

        // UPDATE LORD
        LordOfTheSkins skinsLord = LordOfTheSkins.getInstance(this);
        skinsLord.updateOldUsersData(this);

        // CHECK IF ANY WIDGETS ADDED
        ComponentName cn = new ComponentName(this, ClockyWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Counts the placed widgets of ClockyWidgetProvider; with none, the explanation screen is
        // started here and this activity finishes further down once its content is set.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
        if (appWidgetIds.length < 1) {
            areAddedWidgets = false;
            Intent intent = new Intent(this, ExplanationActivity.class);
            startActivity(intent);
        } else {
            areAddedWidgets = true;
        }

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);

        // DON'T CONTINUE IF THERE ARE NOT WIDGETS ADDED
        if (!areAddedWidgets) {
            finish();
        }

        // Called on every create, but it starts the alarm only on the first run.
        activateNotifications();

        // Create the adapter that will return a fragment for each of the
        // sections of the app.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager(), this);

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        tabs = (PagerTabStrip) findViewById(R.id.pager_title_strip);
        tabs.setTabIndicatorColor(getResources().getColor(R.color.tab_indicator_color));

        // Deferred with post because during onCreate the strip has not been measured and its width
        // and height would read as zero. The fitted size is divided by 3 in integer arithmetic, so
        // 100 px gives 33 px.
        tabs.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // BECAUSE WE DON'T KNOW THE FONT SIZE THAT ARE ACTUALLY ASSIGNED TO THE TEXT,
                        // WE ARE FINDING THE RIGHT ONE BASED ON THE TEXT THAT CONSIST ALL ALPHABETH SIGNES
                        int maxFontSize = GfxUtils.findMaxFontSizeToFitWidth(
                                "ASDKpqgy",
                                tabs.getWidth(),
                                tabs.getHeight(),
                                new Paint()
                        );
                        // WE WANT THIRD OF THAT SIZE
                        tabs.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxFontSize / 3);
                    }
                }
        );

        // Titles of the non-selected tabs are drawn at half opacity.
        tabs.setNonPrimaryAlpha(0.5f);

        // The loading overlay stays up until an interstitial callback arrives; both the available
        // and the unavailable callback hide it.
        mLoadingHelper = new LoadingHelper((RelativeLayout) findViewById(R.id.loadingContainerR));

        // Registers these device hashes with the ads library so those devices are served test ads.
        AdSettings.addTestDevice("8eb19bf9311584e7815fe8ea72cce2e3");
        AdSettings.addTestDevice("eca12d540a2116eb962fcc28091cbef5");

        // Each flag is true only when its string resource equals YES, ignoring case; any other
        // value turns it off.
        CMSMain.startCMS(
                getString(R.string.CMSfromServer).equalsIgnoreCase("YES"),
                getString(R.string.crossPromotion).equalsIgnoreCase("YES")
        );

        // Images are cached on disk, stretched to the target size and decoded as RGB_565, which
        // uses two bytes per pixel instead of four.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // A weak memory cache lets the garbage collector reclaim cached bitmaps.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache());

        ImageLoaderConfiguration config = builder.build();
        // ImageLoader is a process-wide singleton, so this config applies to every later use of
        // it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;

        // IN THE CASE THAT USER REMOVED WIDGETS AFTER FIRST RUN
        ComponentName cn = new ComponentName(this, ClockyWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
        // Widgets can be removed while the app is in the background, so the check from onCreate is
        // repeated on every resume.
        if (appWidgetIds.length < 1) {
            finish();
        }

        prefs = getSharedPreferences((String) null, Context.MODE_PRIVATE);

        // Defaults to 1 when nothing was saved, which is the skin list page in
        // SectionsPagerAdapter.
        int currentTab = prefs.getInt(getString(R.string.key_CurrentTab), 1);
        mViewPager.setCurrentItem(currentTab);

        // Also called when the new-skin dialog is dismissed with OK.
        hideSystemUI();
    }

    @Override
    public void onPause() {
        super.onPause();

        instance = null;

        // SAVE CURRENT SELECTED TAB
        prefs = getSharedPreferences((String) null, Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Written with apply, which returns at once and writes in the background; onResume reads
        // the value back.
        editor.putInt(getString(R.string.key_CurrentTab), mViewPager.getCurrentItem());
        editor.apply();

        mayFireAppStartInterstitial = false;

    }

    /**
     * Click handler that goes through onBackPressed, so it gets the same exit-interstitial check
     * as the back key.
     */
    public void setAll(View v) {
        this.onBackPressed();
    }

    public void showNewDailySkinAvailableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.alert_title_notice)
                .setMessage(R.string.alert_text_new_skin_unlocked)
                .setPositiveButton(
                        android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                hideSystemUI();
                            }
                        }
                );

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {

        // A true result means the exit ad is showing; the back press is then not passed on, and
        // takeoverADhiddenForActionID finishes the activity once that ad closes.
        if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_app_exit))) {
            super.onBackPressed();
        }

    }

    private void activateNotifications() {
        // ******* CHECK IF IT'S FIRST TIME APP STARTED AND ' START AlarmService' IF IT IS
        String key_FirstTimeRun = getString(R.string.key_FirstTimeRun);
        prefs = getSharedPreferences((String) null, Context.MODE_PRIVATE);
        boolean firstRun = prefs.getBoolean(key_FirstTimeRun, true);   // ALWAYS RETURNS FALSE, EXEPT FIRST TIME
        // A missing key reads as true, so the alarm starts on the first launch and the flag is
        // then stored as false.
        if (firstRun) {
            // START ALARM SERVICE CLASS
            AlarmService alarm = new AlarmService(this);
            alarm.startAlarm();
            // FIRST TIME RUN IS DONE
            editor = prefs.edit();
            editor.putBoolean(key_FirstTimeRun, false);
            editor.apply();
        }
    }

    public void hideSystemUI() {
        // Three cases by API level: KitKat and later get immersive sticky mode, versions before
        // Jelly Bean use the window fullscreen flag, and Jelly Bean up to KitKat use the
        // fullscreen UI flag and also hide the action bar if there is one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // IMMERSIVE STICKY, FULLSCREEN, HIDDEN NAVIGATION AND STABLE LAYOUT FLAGS
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The return value is ignored, and nothing else is done with the result.
        if (requestCode == expReqCode) {
            CMSMain.showInterstitialForActionID(this, getString(R.string.cms_app_exit));
        }


    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionId) {
        super.startInterstitialAvaiableForActionID(actionId);

        // The null check means the interstitial callbacks only hide the overlay once the helper
        // has been created.
        if (mLoadingHelper != null) {
            mLoadingHelper.hideLoading();
        }

        // Shows the start ad only before the first onPause.
        if (mayFireAppStartInterstitial) {
            CMSMain.showStartInterstitialForActionID(this, getString(R.string.cms_app_start));
        }

    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionId) {
        super.startInterstitialUnavaiableForActionID(actionId);

        if (mLoadingHelper != null) {
            mLoadingHelper.hideLoading();
        }

    }

    @Override
    public void bannerAvaiableForActionID(String actionId) {
        ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.bannerId));
        if (banner != null) {
            RelativeLayout bannerR = (RelativeLayout) findViewById(R.id.bannerR);
            // Old views are removed first so repeated callbacks replace the banner instead of
            // stacking banners.
            bannerR.removeAllViews();
            bannerR.addView(banner);
            bannerR.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionId) {
        // GONE rather than INVISIBLE, so the empty slot takes no space in the layout.
        findViewById(R.id.bannerR).setVisibility(View.GONE);
    }

    @Override
    public void takeoverADhiddenForActionID(String actionId) {
        super.takeoverADhiddenForActionID(actionId);
        // Only the closing of the exit ad ends the activity; other takeovers leave it open.
        if (actionId.equalsIgnoreCase(getString(R.string.cms_app_exit))) {
            finish();
        }
    }

    /**
     * Hands out the ads in order. The help tab gets the first one, then the skin, hands and digits
     * lists take turns, one each per round, until the ads run out. Example: with 5 ads and every
     * tab enabled, help gets 1, skins gets 2, hands gets 1 and digits gets 1.
     */
    @Override
    public void nativeAvaiableForActionID(String actionId) {
        // DISTRIBUTE NATIVE ADS TO FRAGMENTS, OR SAVE THEM TO BE ADDED LATER
        ArrayList<CMSAd> ads = CMSMain.getNativeAdsForActionID(this, getString(R.string.nativeId));
        // A null or empty list ends the call without touching any fragment.
        if (ads == null || ads.size() == 0) return;

        int adCounter = 0;

        // The help fragment keeps the ad in its field even without a view; its layout is refreshed
        // now only if the view exists and no ad has been shown yet.
        if ("YES".equalsIgnoreCase(getString(R.string.help_settings_native_ads_enabled))) {
            CMSAd ad = ads.get(adCounter);
            mSectionsPagerAdapter.helpFragment.nativeAd = ad;
            if (mSectionsPagerAdapter.helpFragment.getView() != null) {
                if (!mSectionsPagerAdapter.helpFragment.shownNativeAd) {
                    mSectionsPagerAdapter.helpFragment.updateNativeAdLayout();
                }
            }
            adCounter++;

            if (adCounter >= ads.size()) {
                return;
            }
        }

        // A list fragment that has a view shows its ad at once; one without a view queues it in
        // nativeAds.
        while (adCounter < ads.size()) {

            // Snapshot checked at the end of the round: if no list took an ad, for example because
            // all three flags are off, the loop breaks instead of repeating forever with an
            // unchanged counter.
            int counterBefore = adCounter;

            if ("YES".equalsIgnoreCase(getString(R.string.bg_settings_native_ads_enabled))) {
                CMSAd ad = ads.get(adCounter);
                if (mSectionsPagerAdapter.skinListSectionFragment.getView() != null) {
                    mSectionsPagerAdapter.skinListSectionFragment.updateNativeAdLayout(ad);
                } else {
                    mSectionsPagerAdapter.skinListSectionFragment.nativeAds.add(ad);
                }
                adCounter++;
                // Checked after each hand-out because a round can end partway when the ads run
                // out.
                if (adCounter >= ads.size()) {
                    return;
                }
            }

            if ("YES".equalsIgnoreCase(getString(R.string.hands_settings_native_ads_enabled))) {
                CMSAd ad = ads.get(adCounter);
                if (mSectionsPagerAdapter.handsListSectionFragment.getView() != null) {
                    mSectionsPagerAdapter.handsListSectionFragment.updateNativeAdLayout(ad);
                } else {
                    mSectionsPagerAdapter.handsListSectionFragment.nativeAds.add(ad);
                }
                adCounter++;
                if (adCounter >= ads.size()) {
                    return;
                }
            }

            if ("YES".equalsIgnoreCase(getString(R.string.digits_settings_native_ads_enabled))) {
                CMSAd ad = ads.get(adCounter);
                if (mSectionsPagerAdapter.digitsListSectionFragment.getView() != null) {
                    mSectionsPagerAdapter.digitsListSectionFragment.updateNativeAdLayout(ad);
                } else {
                    mSectionsPagerAdapter.digitsListSectionFragment.nativeAds.add(ad);
                }
                adCounter++;
                if (adCounter >= ads.size()) {
                    return;
                }
            }

            // NO LIST ACCEPTS NATIVE ADS
            if (adCounter == counterBefore) {
                break;
            }

        }


    }

    @Override
    public void videoRewardedForActionID(String actionId) {
        super.videoRewardedForActionID(actionId);
        LordOfTheSkins skinsLord = LordOfTheSkins.getInstance(this);
        // Unlocks one skin per rewarded video.
        skinsLord.unlockSkin();
        // STOP ALARM SERVICE WHEN ALL SKINS ARE UNLOCKED
        if (!skinsLord.isThereAnyLockedSkin()) {
            AlarmService alarm = new AlarmService(this);
            alarm.stopAlarm();
        }

        // Rebuilds the pages so the newly unlocked skin shows up.
        refreshViews();
    }

    /**
     * Re-sets the same adapter so the pager recreates its pages, then restores the tab, because
     * setAdapter would otherwise leave the pager on page 0.
     */
    public void refreshViews() {
        prefs = getSharedPreferences((String) null, Context.MODE_PRIVATE);
        // SAVING CURRENTLY SELECTED TAB BEFORE RELOADING VIEW PAGER ADAPTER
        int currentTab = mViewPager.getCurrentItem();
        // RELOADING
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(currentTab);
    }

}
