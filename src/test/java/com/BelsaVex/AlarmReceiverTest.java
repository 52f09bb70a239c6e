/*
 * Drives the app's alarm and boot broadcasts under Robolectric and checks what each leaves behind:
 * unlocked skins, the saved tab, scheduled alarms, and the unlock notification or the in-app
 * dialog. send() broadcasts an action and then idles the main looper, so the receiver's posted
 * work has run before the asserts. Each test starts from the state ClockTestSupport resets, where
 * skins 4 to 6 are still locked. The last test moves the default time zone, and restoreZone puts
 * it back after every test.
 */
package com.BelsaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.BelsaVex.noblesse.LordOfTheSkins;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.TimeZone;

public class AlarmReceiverTest extends ClockTestSupport {

    private Notification unlockNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads back the notification posted under id 1250; it is null when none was posted, and
        // the dialog test relies on that.
        return shadowOf(manager).getNotification(1250);
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        idle();
    }

    @Test
    public void dailyAlarmWithTheAppClosedUnlocksTheNextSkinReschedulesAndPostsItsPicture() {
        // In a fresh state the first locked skin is 4, so one alarm unlocks 4 and leaves 5 locked;
        // since 6 is also locked, a new alarm is scheduled.
        send("Clocky");
        LordOfTheSkins lord = LordOfTheSkins.getInstance(app);
        assertTrue(lord.isUnlocked(4));
        assertFalse(lord.isUnlocked(5));
        assertEquals(1, alarms().getScheduledAlarms().size());
        // Tab 1 is the SKINS tab, so the next launch of the main screen opens on the new skin.
        assertEquals(1, prefs.getInt(app.getString(R.string.key_CurrentTab), -1));

        Notification notification = unlockNotification();
        Bitmap picture = (Bitmap) notification.extras.get(Notification.EXTRA_PICTURE);
        // Only the width is compared, against a fresh decode of skin4, which ties the posted
        // picture to the newly unlocked skin.
        assertEquals(BitmapFactory.decodeResource(app.getResources(), R.drawable.skin4).getWidth(), picture.getWidth());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void dailyAlarmWithTheMainScreenOpenShowsTheNewSkinDialogInstead() {
        placeWidget();
        startMain();
        send("Clocky");
        assertEquals(app.getString(R.string.alert_text_new_skin_unlocked),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(unlockNotification());
    }

    @Test
    public void theLastDailyUnlockSchedulesNoMoreAlarms() {
        // With 1 to 5 unlocked, the alarm unlocks skin 6, the last one, so nothing is left to
        // schedule.
        unlockSkins("1", "2", "3", "4", "5");
        send("Clocky");
        assertTrue(LordOfTheSkins.getInstance(app).isUnlocked(6));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void bootReschedulesOnlyWhileASkinIsLocked() {
        send(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(1, alarms().getScheduledAlarms().size());

        // ShadowAlarmManager's getNextScheduledAlarm removes the alarm it returns, so the list is
        // empty before the second boot, and the emptiness check then proves that boot scheduled
        // nothing.
        alarms().getNextScheduledAlarm();
        unlockSkins("1", "2", "3", "4", "5", "6");
        send(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    /**
     * JUnit makes a new instance for each test, so this holds the zone as it was before the test
     * changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Hours from now until the alarm that AlarmService sets when the local hour is the given one. */
    private long delayInHoursAt(int hour) {
        // Whole hours since the epoch, taken modulo 24, give the current UTC hour.
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        // Maps the hour gap into -12..11 so that a GMT zone with that offset puts local time at
        // the wanted hour; for hour 22 at UTC hour 3, (19 + 36) % 24 - 12 = -5, so GMT-05:00, and
        // 3 - 5 gives 22 of the day before.
        int offset = ((hour - utcHour) % 24 + 36) % 24 - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        new AlarmService(app).startAlarm();
        // Each call takes its own alarm off the shadow's list; integer division drops any part of
        // an hour, so the delay counts whole hours.
        return (alarms().getNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime()) / 3600000;
    }

    @Test
    public void theDailyAlarmLandsBetweenTenAndEight() {
        // The three local hours fall in different parts of the day, and each gives its own delay:
        // 34 whole hours from 8 o'clock, 24 from 15 o'clock and 14 from 22 o'clock.
        assertEquals(34, delayInHoursAt(8));
        assertEquals(24, delayInHoursAt(15));
        assertEquals(14, delayInHoursAt(22));
    }
}
