/*
 * Closes the information screen on click, first starting the main screen when returnToMain is set.
 */
package app.listeners

import android.content.Intent
import android.view.View

import com.draverel.poisco.InformationActivity
import com.draverel.poisco.MainActivity

class InformationCloseClickListener(val activity: InformationActivity): View.OnClickListener {
    override fun onClick(view: View?) {
        if(activity.returnToMain)
            activity.startActivity(Intent(activity, MainActivity::class.java));

        activity.finish();
    }

}
