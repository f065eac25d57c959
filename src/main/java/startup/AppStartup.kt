package startup

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.draverel.poisco.receivers.AlarmNotificationMatchLiveReceiver

/**
 * Process start-up work: arms the repeating alarm that asks the server for a match to notify.
 */
object AppStartup {

    private const val ACTION_ALARM_MATCH = "com.draverel.poisco.ACTION_ALARM_MATCH"

    @JvmStatic
    fun init(application: Application) {
        scheduleMatchAlarm(application)
    }

    /**
     * Broadcasts ACTION_ALARM_MATCH to AlarmNotificationMatchLiveReceiver every 15 minutes.
     * Arming it again replaces the earlier alarm, since the PendingIntent is the same.
     */
    @JvmStatic
    fun scheduleMatchAlarm(context: Context) {
        val intent = Intent(ACTION_ALARM_MATCH)
            .setClass(context, AlarmNotificationMatchLiveReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
            AlarmManager.INTERVAL_FIFTEEN_MINUTES,
            pendingIntent
        )
    }
}
