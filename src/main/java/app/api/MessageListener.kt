/*
 * Callbacks delivering a message, a message-user result, or a load failure.
 */
package app.api

import com.draverel.poisco.models.Message
import com.draverel.poisco.models.MessageUser

interface MessageListener {
    fun onMessage(message: Message)
    fun onUserResult(messageUser: MessageUser)
    fun onLoadFail()
}
