/*
 * Checks the clock widget from placement to redraw: placing a widget makes the provider start
 * UpdateService, which draws the clock into the widget's image, opens the main screen on a tap and
 * redraws on each time tick. picture() pulls the Bitmap out of the widget's ImageView.
 * startedServiceDraws() takes the service the provider asked for and runs its start command by
 * hand, because Robolectric records started services without running them. A second test calls the
 * drawing method directly and samples pixels along the minute hand's line and the line opposite
 * it.
 */
package com.BelsaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.BelsaVex.ClockyWidgetProvider.UpdateService;
import com.BelsaVex.customComponents.GfxUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Calendar;

public class ClockyWidgetProviderTest extends ClockTestSupport {

    private Bitmap picture(int widgetId) {
        ImageView image = (ImageView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.widgetImage);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private void startedServiceDraws() {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1; the widget picture is in place once
        // this returns, since the test reads it with no idle in between.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void placedWidgetShowsTheScaledClockHalvedOnASmallScreenAndOpensMainOnTap() {
        int widgetId = placeWidget();
        startedServiceDraws();

        int face = BitmapFactory.decodeResource(app.getResources(), R.drawable.skin1).getWidth();
        // The default test screen counts as small, so the widget picture is half the scaled face
        // width; for a 300 px face at scale 1.5, (int) 450 / 2 = 225.
        assertTrue(GfxUtils.isSmallScreen);
        assertEquals((int) (face * GfxUtils.scale) / 2, picture(widgetId).getWidth());

        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.widget_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Bitmap before = picture(widgetId);
        // A time tick makes the widget get a new Bitmap object, which assertNotSame checks by
        // identity rather than by content.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertNotSame(before, picture(widgetId));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void drawsTheChosenSkinDigitsAndMinuteHandAtTheTime() {
        // Skin 2, digits 3 and hands 4 are three different sets, so each drawn layer can be told
        // apart by its colour.
        prefs.edit().putInt(app.getString(R.string.key_CurrentSkin), 2)
                .putInt(app.getString(R.string.key_CurrentDigits), 3)
                .putInt(app.getString(R.string.key_CurrentHands), 4).commit();
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        int minute;
        // Draws again if the minute changed during the draw, so the minute read here matches the
        // one the hand was drawn for.
        do {
            minute = Calendar.getInstance().get(Calendar.MINUTE);
            ReflectionHelpers.callInstanceMethod(service, "updateWidgetBitmap", ClassParameter.from(Context.class, service));
        } while (minute != Calendar.getInstance().get(Calendar.MINUTE));

        Bitmap clock = UpdateService.widgetBitmap;
        float unit = GfxUtils.scale;
        // This larger screen is not small, so the clock is 160 units wide with no halving.
        assertEquals((int) (160 * unit), clock.getWidth());
        // Six degrees per minute, with angle 0 pointing to 12 o'clock.
        double angle = Math.toRadians(minute * 6);
        float c = clock.getWidth() / 2f;
        // The minute hand of set 4 (skin4b), past the hour hand's reach, points at the minute; face 2
        // and digits ring 3 lie opposite.
        assertEquals(0xFF1B5E20, pixel(clock, c, angle, 55 * unit));
        // Opposite the minute hand, the point 50 units out samples the face and the point 66 units
        // out samples the digits ring.
        assertEquals(0xFF8EC5FF, pixel(clock, c, angle + Math.PI, 50 * unit));
        assertEquals(0xFFBF360C, pixel(clock, c, angle + Math.PI, 66 * unit));
    }

    private static int pixel(Bitmap clock, float c, double angle, float radius) {
        // x grows with sin and y shrinks with cos because screen y runs downward, so angles turn
        // clockwise from 12; minute 15 gives 90 degrees and the point (c + r, c).
        return clock.getPixel((int) (c + radius * Math.sin(angle)), (int) (c - radius * Math.cos(angle)));
    }

    @Test
    public void serviceStopsItselfWhenNoWidgetIsLeft() {
        UpdateService service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();
        // No widget is placed here, so the service has nothing to draw and must stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
