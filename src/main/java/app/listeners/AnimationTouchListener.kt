/*
 * Hides the keyboard on every touch; returning false leaves the event unconsumed for normal
 * handling.
 */
package app.listeners

import android.view.MotionEvent
import android.view.View

import com.draverel.poisco.AnimationActivity

class AnimationTouchListener(val activity: AnimationActivity): View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        activity.hideKeyboard();
        return false;
    }

}
