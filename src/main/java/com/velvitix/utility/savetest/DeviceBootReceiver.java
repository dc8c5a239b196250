/*
 * After boot completes, loads the stored prayer schedule through DataManager and sets a wake-up
 * alarm to AlarmReceiver for each readable prayer time still ahead today. It then chains an
 * UpdateReceiver alarm at 01:00 tomorrow and posts a notification. setAlarm reads the context
 * field, so onReceive stores it first.
 */
package com.velvitix.utility.savetest;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import java.util.Calendar;

public class DeviceBootReceiver extends BroadcastReceiver {

    Context context;
    /**
     * A prayer's index here is its PendingIntent request code, 0 to 4, which keeps each prayer's
     * alarm separate; the update alarm uses the array length, 5.
     */
    String[] time = new String[]{"Fajr", "Dhuhr", "Asr", "Maghrib", "Isha"};

    public DeviceBootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            this.context = context;

            Calendar now = Calendar.getInstance();
            DataManager dm = new DataManager(context);
            Schedule schedule = dm.getSchedule();

            for (int i = 0; i < time.length; i++) {
                Calendar cal = schedule.getSalatTime(time[i]);
                // getSalatTime builds each time on today's date, so prayers that have already
                // passed are skipped. Booting at 14:00 with Fajr 05:00 and Dhuhr 12:30 sets only
                // Asr, Maghrib and Isha.
                if (cal != null && now.before(cal)) {
                    setAlarm(i, cal);
                }
            }

            // Moves to 01:00:00 tomorrow; booting at 22:15 on the 10th gives 01:00:00 on the 11th.
            now.set(Calendar.HOUR_OF_DAY, 1);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.add(Calendar.DAY_OF_MONTH, 1);

            Intent updateIntent = new Intent(context, UpdateReceiver.class);
            PendingIntent updatePendingIntent = PendingIntent.getBroadcast(context, time.length, updateIntent, 0);
            AlarmManager updateManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            updateManager.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), updatePendingIntent);

            MyNotificationManager.notify(context, "Auto Salat", "Alarms set.", dm.getCurrentRingtone(), Color.BLUE, 3);

        }

    }

    private void setAlarm(int i, Calendar calendar ){

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("time", time[i]);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, intent, 0);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

    }

}
