/*
 * Rebuilds the Alarm from the JSON string in the "key_alarm" extra with ParseUtils.fromJson, then
 * hands it and the context to AlarmHelper.showNotification.
 */
package com.veldatia.light;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldatia.light.model.Alarm;
import com.veldatia.light.util.AlarmHelper;
import com.veldatia.light.util.LogUtils;
import com.veldatia.pictures.util.ParseUtils;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug("ALARM", "收到闹钟广播");
        AlarmHelper.showNotification(context, ParseUtils.fromJson(intent.getStringExtra("key_alarm"), Alarm.class));
    }
}
