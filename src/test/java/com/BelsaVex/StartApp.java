package com.BelsaVex;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Starts the app as Android does, with Robolectric as the host: the home screen places one clock
 * widget and starts the service its provider asks for, then the launcher intent opens
 * MainActivity. Prints what came up. Run it with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends ClockTestSupport {

    @Test
    public void start() {
        int widgetId = placeWidget();
        // The home screen placing a widget makes the provider start UpdateService, which
        // Robolectric only records, so it is run here.
        Robolectric.buildService(ClockyWidgetProvider.UpdateService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);

        MainActivity main = startMain();
        // Eight seconds carries the main looper past the loading overlay's hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        PagerAdapter tabs = main.mViewPager.getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            System.out.println("tab " + i + ": " + tabs.getPageTitle(i));
        }
        System.out.println("open tab: " + tabs.getPageTitle(main.mViewPager.getCurrentItem()));
        // The widget picture's size shows whether it was halved for a small screen.
        ImageView clock = (ImageView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.widgetImage);
        BitmapDrawable picture = (BitmapDrawable) clock.getDrawable();
        System.out.println("widget picture: " + picture.getBitmap().getWidth() + "x" + picture.getBitmap().getHeight());
    }
}
