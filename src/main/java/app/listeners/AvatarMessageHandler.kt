/*
 * Handles the reply to an avatar upload on the update-info screen. A successful reply carries the
 * stored file name in data and a prefix in message. When both are present, the user API is asked
 * to record that file as the user's avatar. Its reply goes to an AvatarSaveCallback, which stores
 * prefix plus file name in the saved user.
 */
package app.listeners

import com.draverel.poisco.UpdateInfoActivity
import com.draverel.poisco.models.Message
import com.draverel.poisco.models.MessageUser
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.User

import app.api.MessageListener
import app.api.MessageResultCallback
import app.api2.UserApi
import network.PremierScoreClient

class AvatarMessageHandler(val activity: UpdateInfoActivity): MessageListener {
    override fun onMessage(message: Message) {
        if(message.isSuccess){
            val filename = message.data;
            val prefix = message.message;
            // A null or empty file name or prefix skips the update, as does an unsuccessful
            // message.
            if(!filename.isNullOrEmpty() && !prefix.isNullOrEmpty()){
                val callback = AvatarSaveCallback(activity, prefix, filename);

                val client = PremierScoreClient.getClient()!!;
                val service = client.create(UserApi::class.java);

                val userId = User.getUserId(activity);
                val method = Method.UPDATE_AVATAR;

                service.updateAvatar("com.draverel.poisco", 15, userId, 0, method.toString(), filename).
                    enqueue(MessageResultCallback(callback));
            }
        }
    }

    /**
     * User results and load failures are ignored.
     */
    override fun onUserResult(message: MessageUser) {}

    override fun onLoadFail() {}

}
