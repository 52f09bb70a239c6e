/*
 * Keeps a home-screen clock widget drawn. The provider callbacks start UpdateService or, once the
 * last widget is removed, stop it. The service listens for time, date and timezone broadcasts and
 * redraws on each one. Each redraw composes the stored skin, digits and two rotated hands into the
 * static widgetBitmap, pushes it to every widget instance through RemoteViews, then recycles it.
 */
package com.BelsaVex;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.BelsaVex.customComponents.GfxUtils;

import java.util.Calendar;

public class ClockyWidgetProvider extends AppWidgetProvider {
	public static final String LOG_TAG = "ClockyWidgetProvider";

@Override
public void onDisabled(Context context) {
	super.onDisabled(context);
	// onDisabled runs when the last widget instance is removed, so the service stops with it.
	context.stopService(new Intent(context, UpdateService.class));
}

@Override
public void onEnabled(Context context) {
	super.onEnabled(context);
	context.startService(new Intent(context, UpdateService.class));
}

@Override
public void onUpdate(Context context, AppWidgetManager appWidgetManager,
		int[] appWidgetIds) {
	super.onUpdate(context, appWidgetManager, appWidgetIds);
	// If the service is already running, startService still calls onStartCommand, so every
	// onUpdate forces a redraw.
	context.startService(new Intent(context, UpdateService.class));
}

@Override
public void onReceive(Context context, Intent intent) {
	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);		
	int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ClockyWidgetProvider.class));

	// onUpdate runs for every broadcast this provider receives, before super dispatches it. An
	// update broadcast can therefore start the service twice.
	onUpdate( context,  appWidgetManager, appWidgetIds);
	super.onReceive(context, intent);
}
	
	public static final class UpdateService extends Service {
	    /**
	     * The time tick broadcast is delivered only to receivers registered at runtime, so this
	     * filter is registered in onCreate rather than relying on the provider.
	     */
	    static final IntentFilter sIntentFilter;
	    static
	    {
	        sIntentFilter = new IntentFilter();
	        sIntentFilter.addAction(Intent.ACTION_TIME_TICK);
	        sIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
	        sIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
	        sIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
	    }
	    static Bitmap widgetBitmap;

	    @Override
	    public void onCreate()
	    {
	        super.onCreate();
	        // Register for required broadcasts
	        registerReceiver(mTimeChangedReceiver, sIntentFilter);
	    }

	    @Override
	    public void onDestroy()
	    {
	        super.onDestroy();
	        // This pairs with the registration in onCreate.
	        unregisterReceiver(mTimeChangedReceiver);
	    }

	    @Override
	    public int onStartCommand(Intent intent, int flags, int startId)
	    {
	        super.onStartCommand(intent, flags, startId);
	        update();
	        // With START_STICKY the system recreates the service after killing it, possibly with a
	        // null intent. update ignores the intent, so that case is harmless.
	        return START_STICKY;
	    }

	    @Override
	    public IBinder onBind(final Intent intent)
	    {
	        return null;
	    }

	    private final BroadcastReceiver mTimeChangedReceiver = new BroadcastReceiver()
	    {
	        @Override
	        public void onReceive(final Context context, final Intent intent)
	        {
	            update();
	        }
	    };

	    private void update()
	    {
	        final ComponentName thisWidget = new ComponentName(this, ClockyWidgetProvider.class);
	        final AppWidgetManager manager = AppWidgetManager.getInstance(this);
	        final int[] allWidgetIds = manager.getAppWidgetIds(thisWidget);
	        // With no widget instances the service stops itself and the loop below does nothing.
	        if (allWidgetIds.length == 0)
	        {
	            stopSelf();
	        }
	        for (final int widgetId : allWidgetIds) {
		        // The bitmap is rebuilt for each widget because the end of every iteration
		        // recycles it and sets it to null.
		        updateWidgetBitmap(this);
		        RemoteViews views = new RemoteViews(getPackageName(), R.layout.layout_widget);
				views.setImageViewBitmap(R.id.widgetImage, widgetBitmap);
		
				Intent intent = new Intent(Intent.ACTION_MAIN)
			     .addCategory(Intent.CATEGORY_INFO)
			     .setComponent(new ComponentName(getApplicationContext(),MainActivity.class));

				// Tapping widget_home launches MainActivity.
				PendingIntent pendingIntent = PendingIntent.getActivity(this,0, intent, 0);
		
				views.setOnClickPendingIntent(R.id.widget_home,pendingIntent);

				// Push update for this widget to the home screen
				manager.updateAppWidget(widgetId, views);
				// The bitmap is released after the push, so the next widget or tick draws a fresh
				// one.
				widgetBitmap.recycle();                                
				widgetBitmap = null;
	        }
	    }

		// draws the current skin, digits and rotated hands into widgetBitmap
		private void updateWidgetBitmap(Context context){
			
			GfxUtils.init(context);
			SharedPreferences prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
	        // Each key falls back to 1 when it has not been set.
	        int skinOrderNum = prefs.getInt(context.getString(R.string.key_CurrentSkin),1);
	        int skinHandsOrderNum = prefs.getInt(context.getString(R.string.key_CurrentHands),1);
	        int skinDigitsOrderNum = prefs.getInt(context.getString(R.string.key_CurrentDigits),1);
	        
			Resources appR = context.getResources();

	        // With skin 2, hands 4 and digits 3, the names are "skin2", "brojke3", "skin4a" (the
	        // hour hand) and "skin4b" (the minute hand).
	        int skinID = appR.getIdentifier("skin"+skinOrderNum,
	                "drawable", context.getPackageName());
	        int skinDigits = appR.getIdentifier("brojke"+skinDigitsOrderNum,
	                "drawable", context.getPackageName());
	        int skinHandsA = appR.getIdentifier("skin"+skinHandsOrderNum+"a",
	                "drawable", context.getPackageName());
	        int skinHandsB = appR.getIdentifier("skin"+skinHandsOrderNum+"b",
	                "drawable", context.getPackageName());

	        Calendar calendar = Calendar.getInstance();
	        float minutesShareInHour = calendar.get(Calendar.MINUTE) / 60f;
	        // Calendar.HOUR runs 0–11. At 3:30 the minute share is 0.5, so the hour hand turns
	        // (3.5/12)·360 = 105° and the minute hand 180°.
	        float rotateHourHand = (calendar.get(Calendar.HOUR) + minutesShareInHour) / 12f * 360f;
	        float rotateMinutesHand = minutesShareInHour * 360f;

	        Bitmap pozadinaBitmap = BitmapFactory.decodeResource(context.getResources(), skinID);
	        Bitmap brojkeBitmap = BitmapFactory.decodeResource(context.getResources(), skinDigits);
	        Bitmap hourBitmap = BitmapFactory.decodeResource(context.getResources(), skinHandsA);
	        Bitmap minuteBitmap = BitmapFactory.decodeResource(context.getResources(), skinHandsB);

	        // The output size is the background scaled by GfxUtils.scale, so GfxUtils.init above
	        // must run first.
	        widgetBitmap = Bitmap.createBitmap((int) (pozadinaBitmap.getWidth()*GfxUtils.scale),  (int) (pozadinaBitmap.getHeight()*GfxUtils.scale), pozadinaBitmap.getConfig());
            
	        Canvas canvas = new Canvas(widgetBitmap);
            Paint painter = new Paint();
            painter.setFilterBitmap(true);
	        Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(GfxUtils.scale, GfxUtils.scale);

	        canvas.drawBitmap(pozadinaBitmap, scaleMatrix, painter);
	        canvas.drawBitmap(brojkeBitmap, scaleMatrix, painter);
	        
	        Matrix hourHandMatrix = new Matrix();
	        // The transforms apply in order. First the hand rotates about its own centre, then it
	        // moves so that centre sits at the background's centre in unscaled units, then
	        // everything is scaled. For example, a 400-wide background at scale 0.5 gives a
	        // 200-wide bitmap; 200/0.5 is 400, so a 40-wide hand shifts by 180.
	        hourHandMatrix.postRotate(rotateHourHand, hourBitmap.getWidth() / 2, hourBitmap.getHeight() / 2);
	        hourHandMatrix.postTranslate((widgetBitmap.getWidth()/GfxUtils.scale - hourBitmap.getWidth()) / 2f, (widgetBitmap.getHeight()/GfxUtils.scale - hourBitmap.getHeight()) / 2f);
	        hourHandMatrix.postScale(GfxUtils.scale, GfxUtils.scale);
	        canvas.drawBitmap(hourBitmap, hourHandMatrix, painter);

	        Matrix minuteHandMatrix = new Matrix();
	        minuteHandMatrix.postRotate(rotateMinutesHand, minuteBitmap.getWidth() / 2, minuteBitmap.getHeight() / 2);
	        // The minute hand follows the same rotate, centre and scale order as the hour hand.
	        minuteHandMatrix.postTranslate((widgetBitmap.getWidth()/GfxUtils.scale - minuteBitmap.getWidth()) / 2f, (widgetBitmap.getHeight()/GfxUtils.scale - minuteBitmap.getHeight()) / 2f);
	        minuteHandMatrix.postScale(GfxUtils.scale, GfxUtils.scale);
	        canvas.drawBitmap(minuteBitmap, minuteHandMatrix, painter);

	        pozadinaBitmap.recycle();
	        brojkeBitmap.recycle();
	        hourBitmap.recycle();
	        minuteBitmap.recycle();

	        // On small screens the height is halved and the width follows the aspect ratio. For
	        // example, 200×300 becomes height 150 and width 200·150/300 = 100.
	        if(GfxUtils.isSmallScreen){
	        	int newHeight=widgetBitmap.getHeight()/2;
	        	int newWidth=widgetBitmap.getWidth()*newHeight/widgetBitmap.getHeight();
	        	widgetBitmap = Bitmap.createScaledBitmap(widgetBitmap, newWidth, newHeight, true);
	        }
            
		}
}
}
