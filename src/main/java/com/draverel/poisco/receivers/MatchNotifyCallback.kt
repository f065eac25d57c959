/*
 * Handles the match notification response and notifies only when the returned match id differs
 * from the id last stored in the com.draverel.poisco preferences, so repeated alarms that return
 * the same match post one notification.
 */
package com.draverel.poisco.receivers

import android.content.Context
import com.draverel.poisco.models.Match
import notifications.MatchNotifier
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MatchNotifyCallback(val context: Context?) : Callback<Match> {

    override fun onResponse(call: Call<Match>, response: Response<Match>) {
        val match = response.body()
        if (match != null) {
            val share = context!!.getSharedPreferences("com.draverel.poisco", Context.MODE_PRIVATE)
            val editor = share.edit()

            // only notify when the match differs from the last one notified
            var isChange = false
            // Falls back to 0 when no id has been stored yet, so on first run any non-zero match
            // id counts as a change.
            val oldMatchId = share.getInt("LAST_MATCH_ID", 0)

            if (oldMatchId != match.id) {
                editor.putInt("LAST_MATCH_ID", match.id)
                isChange = true
                // commit writes synchronously, so the new id is saved before the notification is
                // posted.
                editor.commit()
            }
            if (isChange) {
                MatchNotifier.notifyMatch(context, match)
            }
        }
    }

    override fun onFailure(call: Call<Match>, t: Throwable) {

    }
}
