/*
 * A broadcast receiver that, on each broadcast, formats the current time with a per-instance date
 * format and briefly takes a partial wake lock that it releases before returning.
 */
package com.obmetra.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Alarm extends BroadcastReceiver {

    protected static final String TAG = Alarm.class.getSimpleName();


    static {
        new Random();
    }

    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); //注意月份是MM

    @Override
    public void onReceive(Context context, Intent intent) {
        // 当前时间
        Date now = new Date();
        String format = dateFormat.format(now);

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps only the CPU awake. It is released again before onReceive
        // returns, so it is never held beyond this one broadcast.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire();

        wl.release();
    }
}
