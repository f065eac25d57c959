/*
 * Once the device finishes booting, hands off to BootAlarmScheduler to register alarms again; any
 * other broadcast action is ignored.
 */
package com.draverel.poisco.receivers

import alarms.BootAlarmScheduler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SocballBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            //set all of your alarms here
            BootAlarmScheduler.rescheduleAlarms(context)
        }
    }
}
