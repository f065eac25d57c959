/*
 * Handles the server reply to a profile update, clearing isUpdating first. A successful reply that
 * carries a user saves it locally and closes the screen. Any other reply, or a failed request,
 * hides the loading spinner and shows a not-successful toast.
 */
package app.listeners

import android.view.View
import android.widget.Toast

import com.draverel.poisco.R
import com.draverel.poisco.UpdateInfoActivity
import com.draverel.poisco.models.Message
import com.draverel.poisco.models.MessageUser

import app.api.MessageListener

class UpdateInfoCallback(val activity: UpdateInfoActivity): MessageListener {
    override fun onUserResult(message: MessageUser) {
        activity.isUpdating = false;
        if(message.isSuccess){
            val user = message.user
            // The early return skips the spinner and toast handling below, since the screen is
            // closing.
            if (user != null) {
                activity.dataUtils.saveUser(user);
                activity.finish();
                return;
            }
            // Success without a user counts as a failure; the update button returns so the user
            // can try again.
            activity.binding.btnUpdate.visibility = View.VISIBLE;
        }else{
            activity.binding.btnUpdate.visibility = View.VISIBLE;
        }
        activity.binding.prLoading.visibility = View.GONE;
        Toast.makeText(activity, activity.getText(R.string.update_info_not_success), Toast.LENGTH_SHORT)
            .show();
    }

    /**
     * Unlike onUserResult, this path does not make the update button visible again.
     */
    override fun onLoadFail() {
        activity.isUpdating = false;
        activity.binding.prLoading.visibility = View.GONE;
        Toast.makeText(activity, activity.getText(R.string.update_info_not_success), Toast.LENGTH_SHORT)
            .show();
    }

    override fun onMessage(message: Message) {}

}
