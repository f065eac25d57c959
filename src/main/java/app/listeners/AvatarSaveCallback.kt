/*
 * Once the server confirms the avatar update, writes the joined avatar path into the locally saved
 * user; the reply's content is not read.
 */
package app.listeners

import com.draverel.poisco.UpdateInfoActivity
import com.draverel.poisco.models.Message
import com.draverel.poisco.models.MessageUser

import app.api.MessageListener

class AvatarSaveCallback (val activity: UpdateInfoActivity, val prefix: String, val filename: String) :
    MessageListener {
    override fun onMessage(message: Message) {
        val ds = activity.dataUtils;
        // Example: prefix "a/" and filename "b.png" give "a/b.png"; with no saved user nothing is
        // written.
        val avatar = "$prefix$filename";
        val user = ds.loadUser();
        if (user != null) {
            user.avatar = avatar;
            ds.saveUser(user);
        }
    }

    override fun onUserResult(message: MessageUser) {}

    override fun onLoadFail() {}

}
