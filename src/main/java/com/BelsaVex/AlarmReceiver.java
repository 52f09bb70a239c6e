/*
 * Reacts to two broadcasts and does nothing for any other action. After a boot it re-arms the
 * skin-unlock alarm through AlarmService, but only while LordOfTheSkins still reports a locked
 * skin. On the "Clocky" alarm action it unlocks the next skin, re-arms the alarm if more skins are
 * locked, and stores tab 1 in preferences. It then either refreshes a running MainActivity or
 * posts a notification whose big picture is built from that skin's drawables.
 */
package com.BelsaVex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.app.NotificationCompat;

import com.BelsaVex.noblesse.LordOfTheSkins;

public class AlarmReceiver extends BroadcastReceiver {

	public static final String LOG_TAG = "AlarmReceiver";
	public Bitmap pozadina;

	@Override
	public void onReceive(Context context, Intent intent) {
	
		// The widget's updateWidgetBitmap opens preferences with the same null-named call, so both
		// places use the same file.
		SharedPreferences prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
		LordOfTheSkins skinsLord = LordOfTheSkins.getInstance(context);
		// This is read before the branch test. The "Clocky" branch runs only when the number is
		// above zero, so zero or less means no unlock, no tab change and no notification.
		int nextSkinNumToUnlock = skinsLord.findNextOrderNumOfSkinToUnlock();

		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED) && skinsLord.isThereAnyLockedSkin()) {

			// after reboot, start next alarm automatically
			AlarmService alarm = new AlarmService(context);
			// stopAlarm cancels any pending alarm, found through PendingIntent matching; startAlarm
			// then sets the next one.
			alarm.stopAlarm();
			alarm.startAlarm();

		} else if (intent.getAction().equalsIgnoreCase("Clocky") && nextSkinNumToUnlock > 0) 
		{
			
			// alarm went off, create a new one
			AlarmService alarm = new AlarmService(context);

			// unlock next skin
			skinsLord.setOrderNumOfSkinToUnlock(nextSkinNumToUnlock);
			// unlockSkin takes no argument, so the number must be set on skinsLord first or a
			// different skin would be unlocked.
			skinsLord.unlockSkin();
			
			// start new alarm if there are still skins to unlock
			if (skinsLord.isThereAnyLockedSkin()) {
				alarm.stopAlarm();
				alarm.startAlarm();
			} 

			// switch to shop view state
			SharedPreferences.Editor edit = prefs.edit();
	        // apply updates the in-memory preferences at once and writes to disk in the
	        // background, so refreshViews below can already see tab 1.
	        edit.putInt(context.getString(R.string.key_CurrentTab), 1);
	        edit.apply();
	        
	        //update main view & display unlocked dail dialog OR create notification if main activity is not running
	        if (MainActivity.instance != null){
	        	
	        	MainActivity.instance.refreshViews();
	        	MainActivity.instance.showNewDailySkinAvailableDialog();
	        	
	        } else {
	        	Intent resultIntent = new Intent(context, MainActivity.class);
				   // NEW_TASK is needed to start an activity from a receiver's non-activity
				   // context. CLEAR_TASK drops any existing task, so MainActivity opens fresh.
				   resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

				    // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing
				    // PendingIntent and replaces its extras instead of creating a second one.
				    PendingIntent resultPendingIntent =PendingIntent.getActivity(context, 0, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				    
					Resources appR = context.getResources();
			        // The drawable names come from the skin number. For example, 3 gives "skin3",
			        // "skin3_hands" and "brojke3".
			        int skinID = appR.getIdentifier("skin"+nextSkinNumToUnlock,
			                "drawable", context.getPackageName());
			        int skinHands = appR.getIdentifier("skin"+nextSkinNumToUnlock+"_hands",
			                "drawable", context.getPackageName());
			        int skinDigits = appR.getIdentifier("brojke"+nextSkinNumToUnlock,
			                "drawable", context.getPackageName());

			        Bitmap pozadinaBitmap = BitmapFactory.decodeResource(context.getResources(), skinID);
			        Bitmap handsBitmap = BitmapFactory.decodeResource(context.getResources(), skinHands);
			        Bitmap digitsBitmap = BitmapFactory.decodeResource(context.getResources(), skinDigits);

			        // The blank target has the background's size and pixel config. The layers are
			        // then drawn at the origin in the order background, hands, digits, so each
			        // later layer covers the earlier ones.
			        pozadina = Bitmap.createBitmap(pozadinaBitmap.getWidth(), pozadinaBitmap.getHeight(), pozadinaBitmap.getConfig());
			        
			        Canvas canvas = new Canvas(pozadina);
			        
			        canvas.drawBitmap(pozadinaBitmap, 0.0f, 0.0f, null);
			        canvas.drawBitmap(handsBitmap, 0.0f, 0.0f, null);
			        canvas.drawBitmap(digitsBitmap, 0.0f, 0.0f, null);

			        
			        // The sources can be released because their pixels have already been copied
			        // into pozadina, which the notification uses.
			        pozadinaBitmap.recycle();
			        handsBitmap.recycle();
			        digitsBitmap.recycle();

					// Auto-cancel removes the notification when it is tapped, and DEFAULT_ALL adds
					// the default sound, vibration and lights. BigPictureStyle shows the composite
					// when the notification is expanded.
					NotificationCompat.Builder mBuilder =
					        new NotificationCompat.Builder(context)
					        .setSmallIcon(R.drawable.ic_launcher)
					        .setContentTitle(context.getString(R.string.notification_from_skin_elements))
					        .setContentText(context.getString(R.string.notification_main_text))
					        .setAutoCancel(true)
					        .setDefaults(Notification.DEFAULT_ALL)   
					        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(pozadina));
					 	    
					// postav intent kojeg daje ako se stisne na notifikaciju
					mBuilder.setContentIntent(resultPendingIntent);
					// dodaj akciju s tekstom opisa, i istim intentom
					mBuilder.addAction(R.drawable.ic_launcher, context.getString(R.string.notification_icon_text), resultPendingIntent);

					 
					// A fixed id means a later unlock replaces this notification instead of adding
					// a second one.
					mNM.notify(1250, mBuilder.build());

	        }

		}

	}

}
