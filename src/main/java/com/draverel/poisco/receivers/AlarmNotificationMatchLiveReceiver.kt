/*
 * When the ACTION_ALARM_MATCH broadcast arrives, requests the current match notification for this
 * user from NotificationApi and leaves the result to MatchNotifyCallback, which decides whether to
 * notify.
 */
package com.draverel.poisco.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.api2.NotificationApi
import network.PremierScoreClient
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.User

class AlarmNotificationMatchLiveReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action == "com.draverel.poisco.ACTION_ALARM_MATCH") {
            // The call is queued asynchronously, so onReceive returns before any response arrives;
            // broadcasts with other actions do nothing.
            PremierScoreClient.getClient().create(NotificationApi::class.java)
                .getNotifications(
                    "com.draverel.poisco",
                    15,
                    User.getUserId(context),
                    0,
                    Method.MATCH_NOTIFICATION.toString()
                )
                .enqueue(MatchNotifyCallback(context))
        }
    }
}
