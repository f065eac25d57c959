/*
 * Applies a resolved stream link to the match screen on the main thread. A null or empty link
 * moves the server spinner to its next entry; at the last entry it instead hides the loader and
 * shows the updating notice. A usable link replaces any existing ExoPlayer with a new one, binds
 * it to the player view and starts playback.
 */
package app.listeners

import android.net.Uri
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.draverel.poisco.MatchLiveActivity
import com.draverel.poisco.R

class PlayerSetupTask(
    private val link: String?,
    private val activity: MatchLiveActivity
) : Runnable {

    override fun run() {
        if(link.isNullOrEmpty()) {
            // Example: with 3 servers and entry 2 selected, 2 < 2 fails, so the notice is shown
            // instead of advancing.
            if(activity.binding!!.spinMatchLink.selectedItemPosition < activity.serverMatchAdapter!!.count - 1) activity.binding!!.spinMatchLink.setSelection(activity.binding!!.spinMatchLink.selectedItemPosition + 1)
            else {
                activity.binding!!.progressLoadLink.visibility = View.GONE
                activity.binding!!.layoutNotify.visibility = View.VISIBLE
                activity.binding!!.tvNotify.text = activity.getString(R.string.match_is_updating)
            }
        } else {
            try {
                if (activity.player != null) {
                    // Detached before release so the discarded player no longer reports to the
                    // shared playerListener.
                    activity.player!!.removeListener(activity.playerListener)
                    activity.player!!.release()
                }
                // Cleared before building so a failed build leaves no released player behind.
                activity.player = null
                activity.player = ExoPlayer.Builder(activity).build()
                activity.player?.let { player ->
                    player.addListener(activity.playerListener)
                    activity.binding!!.playerViewMatch.player = activity.player
                    activity.binding!!.playerViewMatch.useController =
                        true // Asegurarse de que los controles se muestran correctamente
                    val mediaItem = MediaItem.fromUri(Uri.parse(link))
                    activity.player?.setMediaItem(mediaItem)
                    activity.player?.prepare()
                    activity.player?.play()
                }
            } catch (ignored: Exception) {
            }
            // Runs even when player setup threw, so the loader is hidden either way.
            activity.binding!!.layoutNotify.visibility = View.GONE
            activity.binding!!.progressLoadLink.visibility = View.GONE
        }
    }

}
