package alarms

import android.content.Context
import startup.AppStartup

/**
 * Re-arms, after a reboot, the alarms that do not survive it.
 */
object BootAlarmScheduler {

    @JvmStatic
    fun rescheduleAlarms(context: Context) {
        AppStartup.scheduleMatchAlarm(context)
    }
}
