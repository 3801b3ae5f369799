package com.veldatia.light.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.veldatia.light.AlarmDBHelper;
import com.veldatia.light.AlarmReceiver;
import com.veldatia.light.R;
import com.veldatia.light.model.Alarm;

import java.util.Calendar;

/**
 * Sets the daily system alarms for the meal and sport reminders and shows the reminder when one
 * goes off. Each alarm is keyed by its id, so scheduling again replaces the earlier one.
 */
public class AlarmHelper {

    /**
     * Goes off every day at the alarm's hour and minute, starting today or, once that time has
     * passed, tomorrow.
     */
    public static void scheduleAlarm(Context context, Alarm alarm) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = (Calendar) now.clone();
        calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
        calendar.set(Calendar.MINUTE, alarm.minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (!calendar.after(now)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, buildPendingIntent(context, alarm));
    }

    public static void cancelAlarm(Context context, Alarm alarm) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(buildPendingIntent(context, alarm));
    }

    /**
     * Brings the system alarms in line with the stored ones: enabled alarms are set, the others
     * cancelled.
     */
    public static void rescheduleAll(Context context) {
        for (Alarm alarm : new AlarmDBHelper(context).getAlarms()) {
            if (alarm.enabled == 1) {
                scheduleAlarm(context, alarm);
            } else {
                cancelAlarm(context, alarm);
            }
        }
    }

    /**
     * The alarm's name is the title and its notice the text; tapping opens the app. A null alarm
     * (an extra that could not be read) shows nothing.
     */
    public static void showNotification(Context context, Alarm alarm) {
        if (alarm == null) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent contentIntent = PendingIntent.getActivity(context, alarm.id, launch,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(alarm.name)
                .setContentText(alarm.notice)
                .setTicker(alarm.notice)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(alarm.id, notification);
    }

    private static PendingIntent buildPendingIntent(Context context, Alarm alarm) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(Alarm.KEY, alarm.toString());
        return PendingIntent.getBroadcast(context, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
