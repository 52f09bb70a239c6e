package com.BelsaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.BelsaVex.customComponents.GfxUtils;
import com.BelsaVex.noblesse.LordOfTheSkins;
import com.kovacnicaCmsLibrary.CMSMain;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Resets the app's static state that outlives a test, and starts the app as Android does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ClockTestSupport {

    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void resetAppState() {
        // Robolectric keeps static fields between tests in the same class loader, so each
        // singleton and cached value below is cleared before every test.
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences((String) null, 0);
        // The singleton holds the unlocked set it read, which would carry the previous test's
        // unlocks into this one.
        ReflectionHelpers.setStaticField(LordOfTheSkins.class, "instance", null);
        MainActivity.instance = null;
        GfxUtils.isSmallScreen = false;
        // No banner and no native ads are served until a test sets them; assertPagerFillsAboveExit
        // relies on there being no banner.
        CMSMain.setBannerForActionID(app.getString(R.string.bannerId), null);
        CMSMain.setNativeAdsForActionID(app.getString(R.string.nativeId), null);
    }

    /** Places one clock widget, as the home screen does. */
    protected int placeWidget() {
        // Returns the new widget's id, which the tests use to read its views back.
        return shadowOf(AppWidgetManager.getInstance(app)).createWidget(ClockyWidgetProvider.class, R.layout.layout_widget);
    }

    /** Opens MainActivity from the launcher intent and lets the CMS stand-in answer. */
    protected MainActivity startMain() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so the activity is on screen when it returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return main;
    }

    protected static void idle() {
        // Runs what has been posted to the main looper, such as work posted by broadcasts and
        // activity starts, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void unlockSkins(String... numbers) {
        // commit() writes before returning, so the reset below reads the new set.
        prefs.edit().putStringSet(app.getString(R.string.key_UnlockedSkins), new HashSet<String>(Arrays.asList(numbers))).commit();
        // Dropping the singleton makes the next getInstance read the set just saved.
        ReflectionHelpers.setStaticField(LordOfTheSkins.class, "instance", null);
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
    }

    /** With no banner served, the exit control sits at the bottom and the pager fills the screen above it. */
    protected static void assertPagerFillsAboveExit(View pager, View exit) {
        assertEquals(((View) exit.getParent()).getHeight(), exit.getBottom());
        assertEquals(exit.getTop(), pager.getBottom());
        assertTrue(pager.getHeight() > 0);
    }

    /** The children of a list with the given id, in order. */
    protected static List<View> children(View root, int listId, int childId) {
        ViewGroup list = (ViewGroup) root.findViewById(listId);
        List<View> found = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children with childId count, so interleaved ad slots and items can be listed
            // apart.
            if (list.getChildAt(i).getId() == childId) {
                found.add(list.getChildAt(i));
            }
        }
        return found;
    }
}
