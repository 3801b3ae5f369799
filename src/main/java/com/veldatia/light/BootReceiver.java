/*
 * Reschedules every alarm through AlarmHelper whenever any broadcast reaches this receiver,
 * whatever its action.
 */
package com.veldatia.light;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldatia.light.util.AlarmHelper;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmHelper.rescheduleAll(context);
    }
}
