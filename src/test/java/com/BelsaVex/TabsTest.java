/*
 * Opens MainActivity on each tab with a widget placed and drives that tab's controls. These are
 * the alarm form and its set button, the skin and hands lists with their highlights, locks and ad
 * slots, the help buttons, and the arrows that move between tabs. mainOnTab() saves the wanted tab
 * before the start, because the activity opens on the saved tab, and keeps the activity in a field
 * for later asserts. List indexes are 0-based while saved skin numbers are 1-based, so index 2
 * maps to skin 3.
 */
package com.BelsaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.BelsaVex.noblesse.LordOfTheSkins;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

public class TabsTest extends ClockTestSupport {

    private MainActivity main;

    private MainActivity mainOnTab(int tab) {
        placeWidget();
        // The tab must be saved before the activity starts, because it is read on launch.
        prefs.edit().putInt(app.getString(R.string.key_CurrentTab), tab).commit();
        main = startMain();
        return main;
    }

    /**
     * A fixed xhdpi phone screen gives the button a real size for the fit check.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void setAlarmSendsThePickedTimeAndLabelInAFittingButtonAndTheArrowMovesRight() {
        View tab = mainOnTab(0).mSectionsPagerAdapter.alarmSectionFragment.getView();
        TimePicker picker = (TimePicker) tab.findViewById(R.id.alarmTimePicker);
        // The picker opens at the current hour of the day.
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), (int) picker.getCurrentHour());
        TextView button = (TextView) tab.findViewById(R.id.alarmBtn);
        // The button's whole line, not only its glyphs, fits the box.
        Paint.FontMetricsInt line = button.getPaint().getFontMetricsInt();
        // AutoResizeTextView shrinks the text until the font's full line height, from top to
        // bottom, fits the button's height.
        assertTrue(line.bottom - line.top <= button.getHeight());

        picker.setCurrentHour(7);
        picker.setCurrentMinute(45);
        ((EditText) tab.findViewById(R.id.alarmEditText)).setText("Wake up");
        // Tapping set starts ACTION_SET_ALARM with the picked hour and minute and the typed label
        // as extras.
        button.performClick();
        Intent alarm = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(45, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertEquals("Wake up", alarm.getStringExtra(AlarmClock.EXTRA_MESSAGE));

        tab.findViewById(R.id.goRightButton).performClick();
        assertEquals(1, main.mViewPager.getCurrentItem());
    }

    @Test
    public void setAlarmShowsTheErrorToastWhenNoAlarmAppTakesIt() {
        View tab = mainOnTab(0).mSectionsPagerAdapter.alarmSectionFragment.getView();
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent, and the tab answers that with the error toast.
        shadowOf(app).checkActivities(true);
        tab.findViewById(R.id.alarmBtn).performClick();
        assertEquals(app.getString(R.string.set_alarm_error_string), ShadowToast.getTextOfLatestToast());
    }

    private List<View> skinItems() {
        return children(main.mSectionsPagerAdapter.skinListSectionFragment.getView(), R.id.items_list, R.id.item);
    }

    /**
     * An item's highlight is the colour of its ColorDrawable background; the cast fails if an
     * item's background is of another kind.
     */
    private static int highlight(View item) {
        return ((ColorDrawable) item.getBackground()).getColor();
    }

    @Test
    public void skinsListShowsPreviewsLocksAndTheSavedItemWithAdSlotsHidden() {
        // Saved skin 2 is item index 1, the only item highlighted.
        prefs.edit().putInt(app.getString(R.string.key_CurrentSkin), 2).commit();
        mainOnTab(1);
        List<View> items = skinItems();
        assertEquals(6, items.size());
        int selected = app.getResources().getColor(R.color.selected_skin_color);
        for (int i = 0; i < 6; i++) {
            ImageView image = (ImageView) items.get(i).findViewById(R.id.itemImage);
            assertNotNull(((BitmapDrawable) image.getBackground()).getBitmap());
            assertEquals(image.getHeight(), image.getWidth());
            // Items 3 to 5, which are skins 4 to 6, carry a lock drawable over the preview;
            // unlocked items have none.
            assertEquals(i >= 3, image.getDrawable() != null);
            assertEquals(i == 1, highlight(items.get(i)) == selected);
        }
        // Item 5 shows the transparent skin's icon (skin5icon is a square, the faces are round).
        assertEquals(0xFF607D8B, ((BitmapDrawable) ((ImageView) items.get(4).findViewById(R.id.itemImage)).getBackground()).getBitmap().getPixel(12, 12));
        // No native ads were served, so every ad slot in the list stays GONE.
        for (View slot : children(main.mSectionsPagerAdapter.skinListSectionFragment.getView(), R.id.items_list, R.id.nativeAdMainContainer)) {
            assertEquals(View.GONE, slot.getVisibility());
        }
    }

    @Test
    public void anOddNumberOfSkinsGetsAnAdSlotBeforeEachSecondItemOnly() {
        // Setting totalNumOfSkins on the singleton before the start shrinks the list to 5; slots
        // come before every second item, so 5 items get 2 slots where 6 items get 3.
        ReflectionHelpers.setField(LordOfTheSkins.getInstance(app), "totalNumOfSkins", 5);
        mainOnTab(1);
        assertEquals(5, skinItems().size());
        assertEquals(2, children(main.mSectionsPagerAdapter.skinListSectionFragment.getView(), R.id.items_list, R.id.nativeAdMainContainer).size());
    }

    @Test
    public void tapOnAnUnlockedItemSavesItHighlightsItAndRedrawsTheWidget() {
        mainOnTab(1);
        skinItems().get(2).performClick();
        // Index 2 is saved as skin 3.
        assertEquals(3, prefs.getInt(app.getString(R.string.key_CurrentSkin), -1));
        int selected = app.getResources().getColor(R.color.selected_skin_color);
        assertEquals(selected, highlight(skinItems().get(2)));
        assertTrue(highlight(skinItems().get(0)) != selected);
        boolean redraw = false;
        // Only a broadcast aimed by component at ClockyWidgetProvider counts as a redraw request;
        // implicit broadcasts have no component and are skipped.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            redraw |= sent.getComponent() != null && sent.getComponent().getClassName().equals(ClockyWidgetProvider.class.getName());
        }
        assertTrue(redraw);
    }

    @Test
    public void tapOnALockedItemAsksForAVideoAndTellsItIsLockedWhenNoneShows() {
        mainOnTab(2);
        // Hands item 4 is locked, so a tap first asks for a video.
        View locked = children(main.mSectionsPagerAdapter.handsListSectionFragment.getView(), R.id.items_list, R.id.item).get(4);
        locked.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_text_watch_video_to_unlock), shadowOf(ask).getMessage().toString());
        // Accepting when no video is available ends in the locked message instead of an unlock.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.alert_message_background_locked),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Clearing the system UI flags first shows that dismissing the ask dialog sets them back
        // to the hidden-bars value.
        main.getWindow().getDecorView().setSystemUiVisibility(0);
        locked.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(5894, main.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void listArrowsMoveOneTabEachWay() {
        View hands = mainOnTab(2).mSectionsPagerAdapter.handsListSectionFragment.getView();
        // Right moves from tab 2 to 3 and left moves back to 2, one tab per tap.
        hands.findViewById(R.id.goRightButton).performClick();
        assertEquals(3, main.mViewPager.getCurrentItem());
        hands.findViewById(R.id.goLeftButton).performClick();
        assertEquals(2, main.mViewPager.getCurrentItem());
    }

    @Test
    public void helpOpensTheExplanationForResultAndMoreAppsAndItsArrowMovesLeft() {
        View help = mainOnTab(4).mSectionsPagerAdapter.helpFragment.getView();
        // The help tab's ad slot stays hidden while no native ad is served.
        assertEquals(View.GONE, help.findViewById(R.id.nativeAdMainContainer).getVisibility());

        help.findViewById(R.id.help_button).performClick();
        ShadowActivity.IntentForResult explanation = shadowOf(main).getNextStartedActivityForResult();
        // From help, the explanation is started for a result under MainActivity.expReqCode, unlike
        // the plain start the main screen makes when no widget is placed.
        assertEquals(MainActivity.expReqCode, explanation.requestCode);
        assertEquals(ExplanationActivity.class.getName(), explanation.intent.getComponent().getClassName());

        help.findViewById(R.id.more_apps_button).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // More apps opens a view intent on the URI kept in the more_apps string.
        assertEquals(Uri.parse(app.getString(R.string.more_apps)), store.getData());

        help.findViewById(R.id.goLeftButton).performClick();
        assertEquals(3, main.mViewPager.getCurrentItem());
    }
}
