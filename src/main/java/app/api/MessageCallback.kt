/*
 * Passes a single Message from a Retrofit call to MessageListener.onMessage. It calls onLoadFail
 * instead when the request fails or the response has no body, as happens with error statuses.
 */
package app.api

import com.draverel.poisco.models.Message
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageCallback(callback: MessageListener) : Callback<Message> {

    private val listener: MessageListener?

    init {
        listener = callback
    }

    override fun onFailure(call: Call<Message>, t: Throwable) {
        listener?.onLoadFail()
    }

    override fun onResponse(call: Call<Message>, response: Response<Message>) {
        val body = response.body()
        body?.let {
            listener?.onMessage(it)
        } ?: listener?.onLoadFail()
    }
}
