/*
 * Builds a notification with the given title, text, sound and light colour, a fixed vibration
 * pattern and the launcher icon. It posts the notification under id, so a later call with the same
 * id replaces it. Tapping it opens MainActivity and dismisses it.
 */
package com.velvitix.utility.savetest;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class MyNotificationManager {

    public static void notify(Context context, String title, String text, Uri sound, int lightColor, int id) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)

                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(text);
        // Waits 1000 ms, then vibrates and pauses for 1000 ms each, twice.
        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        mBuilder.setLights(lightColor, 3000, 3000);
        mBuilder.setSound(sound);

        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // Brings an existing MainActivity to the top and reuses it instead of stacking another.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, 0);

        Notification notification = mBuilder.build();
        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        mNotifyMgr.notify(id, notification);

    }

}
