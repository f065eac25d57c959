package app.listeners

import com.draverel.poisco.UpdateInfoActivity
import com.draverel.poisco.models.Message
import com.draverel.poisco.models.MessageUser

import app.api.MessageCallback3

class AvatarSaveCallback (val activity: UpdateInfoActivity, val prefix: String, val filename: String) :
    MessageCallback3 {
    /**
     * Saves prefix plus filename as the avatar (e.g. "img/" + "a.png" gives "img/a.png"), only
     * when a local user exists.
     */
    override fun onAvatarMessage(message: Message?) {
        val ds = activity.dataUtils;
        val avatar = "$prefix$filename";
        val user = ds.loadUser();
        if (user != null) {
            val editor = ds.editor;
            editor.putString("avatar", avatar);
            editor.commit();
        }
    }

    override fun onUserUpdated(message: MessageUser?) {}

    override fun onLoadFail() {}

}
