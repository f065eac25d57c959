package app.api

import app.listeners.AvatarMessageHandler
import com.draverel.poisco.models.Message
import g5.b_2
import g5.c0_2
import g5.d_2

class MessageCallback2(handler: AvatarMessageHandler) : d_2<Message> {
    /**
     * Set from the non-null handler and never reassigned, so the safe calls below always run.
     */
    val listener: MessageCallback3? = handler

    override fun d(call: b_2<Message>, t: Throwable) {
        listener?.onLoadFail()
    }

    override fun g(call: b_2<Message>, response: c0_2<Message>) {
        // A null b ends in onLoadFail, the same as a thrown error.
        val message = response.b
        if (message != null) {
            listener?.onAvatarMessage(message)
        } else {
            listener?.onLoadFail()
        }
    }
}
