package com.BelsaVex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

/**
 * Starts the app as Android does, with Robolectric as the host: the home screen places one clock
 * widget and starts the service its provider asks for, then the launcher intent opens
 * MainActivity. Prints what came up. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(ClockyWidgetProvider.class, R.layout.layout_widget);
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ClockyWidgetProvider.UpdateService.class, service).create().startCommand(0, 1);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        PagerAdapter tabs = main.mViewPager.getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            System.out.println("tab " + i + ": " + tabs.getPageTitle(i));
        }
        System.out.println("open tab: " + tabs.getPageTitle(main.mViewPager.getCurrentItem()));
        ImageView clock = (ImageView) widgets.getViewFor(widgetId).findViewById(R.id.widgetImage);
        BitmapDrawable picture = (BitmapDrawable) clock.getDrawable();
        System.out.println("widget picture: " + picture.getBitmap().getWidth() + "x" + picture.getBitmap().getHeight());
    }
}
