/*
 * Schedules and cancels the single wakeup broadcast that sends the "Clocky" action to
 * AlarmReceiver. Callers run stopAlarm and then startAlarm, so any earlier pending alarm is
 * cancelled before the new one is set.
 */
package com.BelsaVex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Calendar;

public class AlarmService {
	
	public Context context;
	public PendingIntent mAlarmSender;
	public AlarmManager am;

	public AlarmService(Context context) {
        this.context = context;
    }

	public void startAlarm() {

		Calendar c = Calendar.getInstance();
		// The hour is read one minute ahead, so at 9:59 it reads as 10 and selects the 24-hour
		// wait.
		c.add(Calendar.MINUTE, 1);

		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("Clocky");
		mAlarmSender = PendingIntent.getBroadcast(context,0, intent, 0);
		am =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// 1 min: 60*1000
		// 1 hr: 60*60*1000
		// 1 day: 24*60*60*1000 milliseconds   

		int hr = c.get(Calendar.HOUR_OF_DAY);
		// The wait depends on the hour. At 03:00, 34 hours gives 13:00 the next day; at 15:00, 24
		// hours gives 15:00; at 22:00, 14 hours gives 12:00.
		int hroffset = (hr < 10 ? 34 : (hr < 20 ? 24 : 14)); //if now in range 00-10h wait 34h, 10-20 wait 24h 20-24 wait 14h
		
		int timeFromNowInHours = 0 + 0 + 0 + hroffset; //days(+24), hrs, minutes
		
		// Elapsed-realtime counts from boot and resets on reboot, which is why AlarmReceiver
		// re-arms on boot. 34 hours is 122,400,000 ms, which still fits in an int.
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+timeFromNowInHours*60*60*1000, mAlarmSender);
	
	}

	public void stopAlarm() {
		am =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// A fresh AlarmService finds the pending alarm through PendingIntent matching.
		if (mAlarmSender == null)
			mAlarmSender = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class).setAction("Clocky"), PendingIntent.FLAG_NO_CREATE);
		if (mAlarmSender != null)
   		    {
			am.cancel(mAlarmSender);
    		}  	
		 // The field is cleared so the next stopAlarm looks the alarm up again instead of reusing
		 // a stale reference.
		 mAlarmSender=null;
		 am=null;
	}
}
