/*
 * Handles a back or close tap for two screens, chosen by the id given at construction: id 0 treats
 * dest as the animation screen and closes it, and any other id treats it as the live match screen
 * and shows its prompt.
 */
package app.listeners

import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.draverel.poisco.AnimationActivity
import com.draverel.poisco.MainActivity
import com.draverel.poisco.MatchLiveActivity

class ActivityNavClickListener(val dest: AppCompatActivity, val id: Int): View.OnClickListener {

    override fun onClick(view: View?) {
        when(id) {
            0 -> {
                val activity = dest as AnimationActivity;
                // Main is started before finishing only when the screen was opened from main.
                if (activity.openedFromMain)
                    activity.startActivity(Intent(activity, MainActivity::class.java))

                activity.finish()
            }
            else -> {
                val activity = dest as MatchLiveActivity;
                activity.showPromptDialog()
            };
        }
    }

}
