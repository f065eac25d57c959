/*
 * Opens the login dialog on the animation screen whenever the bound view is clicked.
 */
package app.listeners

import android.view.View

import com.draverel.poisco.AnimationActivity

class AnimationActionClickListener(val activity: AnimationActivity): View.OnClickListener {
    override fun onClick(view: View?) {
        activity.showLoginDialog();
    }

}
