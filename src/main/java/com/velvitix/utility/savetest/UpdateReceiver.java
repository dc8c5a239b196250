/*
 * Runs when its daily alarm fires, or for any broadcast whose action is not boot completion. It
 * reloads the stored schedule, sets an alarm to AlarmReceiver for each readable prayer time,
 * chains itself again at 01:00 tomorrow and posts a notification. It uses the same request codes
 * as DeviceBootReceiver, 0 to 4 for prayers and 5 for itself. Its PendingIntents therefore match
 * those made at boot, and setting one replaces the alarm already pending for it rather than adding
 * another.
 */
package com.velvitix.utility.savetest;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import java.util.Calendar;

public class UpdateReceiver extends BroadcastReceiver {

    Context context;
    String[] time = new String[]{"Fajr", "Dhuhr", "Asr", "Maghrib", "Isha"};

    public UpdateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // the daily update alarm carries no action, so compare null-safely
        if (!"android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            this.context = context;

            DataManager dm = new DataManager(context);
            Schedule schedule = dm.getSchedule();
            Calendar now = Calendar.getInstance();

            for(int i =0; i < time.length; i++){
                // Unlike DeviceBootReceiver, every prayer is set without comparing its time to
                // now; only a time that could not be read is skipped.
                Calendar cal = schedule.getSalatTime(time[i]);
                if (cal != null) {
                    setAlarm(i, cal);
                }
            }

            // Builds 01:00:00 of the next day. A run at 01:00 on the 11th sets the next run for
            // 01:00 on the 12th, so each run schedules the following one.
            now.set(Calendar.HOUR_OF_DAY, 1);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.add(Calendar.DAY_OF_MONTH, 1);

            Intent updateIntent = new Intent(context, UpdateReceiver.class);
            PendingIntent updatePendingIntent = PendingIntent.getBroadcast(context, time.length, updateIntent, 0);
            AlarmManager updateManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            updateManager.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), updatePendingIntent);

            // Uses id 2, apart from the boot notice's 3, so both notices can be shown at once.
            MyNotificationManager.notify(context, "Auto Salat", "Data update success.", dm.getCurrentRingtone(), Color.BLUE, 2);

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
