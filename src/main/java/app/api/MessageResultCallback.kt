/*
 * Same routing as MessageCallback for Message responses: a parsed body goes to onMessage, while
 * network errors and responses without a body go to onLoadFail.
 */
package app.api

import com.draverel.poisco.models.Message
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageResultCallback(callback: MessageListener) : Callback<Message> {

    private val listener: MessageListener? = callback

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
