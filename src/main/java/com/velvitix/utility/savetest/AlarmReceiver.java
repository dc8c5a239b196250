/*
 * Turns each prayer alarm broadcast into a notification that plays the ringtone stored in shared
 * preferences. It reads the prayer label from the "time" extra that AlarmActivity puts on each
 * alarm. The boot-completed broadcast is ignored here.
 */
package com.velvitix.utility.savetest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver
{
	public void onReceive(Context context, Intent intent)
	{
		if (!"android.intent.action.BOOT_COMPLETED".equals(intent.getAction()))
		{
			String time = intent.getStringExtra("time");
			SharedPreferences sharedPref = context.getSharedPreferences(String.valueOf(R.string.preference_file_key), Context.MODE_PRIVATE);
			// Reads the ringtone URI string that DataManager.saveRingtone writes, from the same
			// preference file and key.
			String currentRingtone = sharedPref.getString(String.valueOf(R.string.ringtone_key), "");
			Uri alarmSound = Uri.parse(currentRingtone);

			Calendar cal = Calendar.getInstance();

			String content;
			// Maghrib alarms from the first of June through the sixth of July inclusive get a
			// fast-breaking message; every other alarm names the prayer.
			if(time.equalsIgnoreCase("Maghrib") && (cal.get(Calendar.MONTH) == Calendar.JUNE || (cal.get(Calendar.MONTH) == Calendar.JULY && cal.get(Calendar.DAY_OF_MONTH) <= 6)))
			{
				content = "Happy Fast Breaking!";
			}
			else
			{
				content = "Its time for "+time+" Salat.";
			}

			MyNotificationManager.notify(context,"Auto Salat", content , alarmSound, Color.BLUE,1);
		}
	}

}
