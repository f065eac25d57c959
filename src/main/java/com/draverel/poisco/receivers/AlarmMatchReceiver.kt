/*
 * Rebuilds a Match from the bundle stored under ARG_MATCH in the received intent and passes it to
 * MatchNotifier; an intent without that bundle is ignored.
 */
package com.draverel.poisco.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.draverel.poisco.models.Match
import notifications.MatchNotifier

class AlarmMatchReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.getBundleExtra("ARG_MATCH")
        if (bundle != null) {
            val match = Match(bundle)
            MatchNotifier.notifyMatch(context, match)
        }

    }
}
