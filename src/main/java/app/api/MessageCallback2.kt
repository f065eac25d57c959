/*
 * Retrofit callback that passes a fetched Message to a MessageListener's onMessage, and a
 * transport error to onLoadFail.
 */
package app.api

import com.draverel.poisco.models.Message
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageCallback2(handler: MessageListener) : Callback<Message> {
    /**
     * It is set from a non-null argument and never reassigned, so the safe calls always reach the
     * handler.
     */
    val listener: MessageListener? = handler

    override fun onFailure(call: Call<Message>, t: Throwable) {
        listener?.onLoadFail()
    }

    override fun onResponse(call: Call<Message>, response: Response<Message>) {
        // A null body ends in onLoadFail, the same as a thrown error.
        val message = response.body()
        if (message != null) {
            listener?.onMessage(message)
        } else {
            listener?.onLoadFail()
        }
    }
}
