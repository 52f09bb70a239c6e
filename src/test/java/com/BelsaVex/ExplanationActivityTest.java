/*
 * Opens ExplanationActivity from the intent that MainActivity starts when no widget is placed. It
 * checks the add-widget alert, the layout, the exit control, and the tab the activity opens on for
 * each device maker. openFromMain() chains the two activities and idles the main looper, so the
 * alert and any posted layout work are in place before the asserts.
 */
package com.BelsaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import com.BelsaVex.customComponents.GfxUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class ExplanationActivityTest extends ClockTestSupport {

    /** Opens the explanation as the main screen does when no widget is placed. */
    private ExplanationActivity openFromMain() {
        Intent explanation = shadowOf(startMain()).getNextStartedActivity();
        ExplanationActivity activity = Robolectric.buildActivity(ExplanationActivity.class, explanation).setup().get();
        idle();
        return activity;
    }

    @Test
    public void withNoWidgetTheAddWidgetAlertShowsOnceAfterTheStartAdAndExitGoesBack() {
        ExplanationActivity activity = openFromMain();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(app.getString(R.string.alert_message_add_widget),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Hiding the start ad must not show the alert a second time, so the dialog count stays at
        // 1.
        activity.takeoverADhiddenForActionID(app.getString(R.string.cms_app_start));
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        TextView title = (TextView) activity.findViewById(R.id.title_explanations);
        // measureText gives the drawn width of the title, which must fit within the screen width
        // GfxUtils recorded.
        assertTrue(title.getPaint().measureText(title.getText().toString()) <= GfxUtils.screenWidth);
        assertEquals(5, activity.getSectionsPagerAdapter().getCount());
        assertPagerFillsAboveExit(activity.mViewPager, activity.findViewById(R.id.exit_explanations));

        activity.findViewById(R.id.exit_explanations).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void itOpensOnTheTabOfTheDevicesMaker() {
        String[] makers = {"samsung", "HTC", "Sony", "HUAWEI"};
        for (int tab = 0; tab < makers.length; tab++) {
            // Build.MANUFACTURER is a static final field, so it is set through reflection before
            // each fresh pair of activities is opened; the maker name labels a failing assert.
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", makers[tab]);
            assertEquals(makers[tab], tab, openFromMain().mViewPager.getCurrentItem());
        }
    }
}
