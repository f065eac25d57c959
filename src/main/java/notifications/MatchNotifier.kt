/*
 * Builds and posts one high-priority notification per match. Both the PendingIntent and the
 * notification are keyed by the match id, and tapping launches a match screen that receives the
 * match as a bundle.
 */
package notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.session.InputValidator
import com.draverel.poisco.AnimationActivity
import com.draverel.poisco.InformationActivity
import com.draverel.poisco.MatchLiveActivity
import com.draverel.poisco.R
import com.draverel.poisco.models.Date
import com.draverel.poisco.models.Match

object MatchNotifier {

    /**
     * Posts the match notification on the alarm channel; tapping it opens the screen the lists
     * open for the match (live, animation or information), marked as opened from outside.
     */
    @JvmStatic
    fun notifyMatch(context: Context, match: Match) {
        // The order of checks matters: isAllowLive wins even when an animation exists, and
        // InformationActivity is chosen only for a non-live match whose animation
        // InputValidator.isNullOrEmpty accepts.
        val target = if (match.isAllowLive) {
            MatchLiveActivity::class.java
        } else if (InputValidator.isNullOrEmpty(match.animation)) {
            InformationActivity::class.java
        } else {
            AnimationActivity::class.java
        }
        val intent = Intent(context, target)
        intent.putExtra("ARG_MATCH", match.toBundle())
        intent.putExtra("ARG_TYPE", true)
        // Using match.id as the request code gives each match its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same match is notified again.
        val pendingIntent = PendingIntent.getActivity(
            context, match.id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // If a club or its name is null, Kotlin's String?.plus writes the text null in its place.
        val title = match.clubHome?.name + " - " + match.clubAway?.name
        // The time form is followed by the full form, joined by a space.
        val text = InputValidator.formatMatchTime(Date.TYPE_TIME, match) + " " + InputValidator.formatMatchTime(Date.TYPE_FULL, match)
        val notification = NotificationCompat.Builder(context, "com.draverel.poisco.alarm_match")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Reusing match.id replaces an earlier notification for the same match instead of stacking
        // a second one.
        manager.notify(match.id, notification)
    }
}
