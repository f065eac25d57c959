/*
 * Delivers a MessageUser response to MessageListener.onUserResult; a network error, or a null body
 * (which Retrofit gives for non-2xx statuses), calls onLoadFail instead.
 */
package app.api

import com.draverel.poisco.models.MessageUser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageUserCallback(listener: MessageListener) : Callback<MessageUser> {

    private val listener: MessageListener? = listener

    override fun onFailure(call: Call<MessageUser>, t: Throwable) {
        listener?.onLoadFail()
    }

    override fun onResponse(call: Call<MessageUser>, response: Response<MessageUser>) {
        val body = response.body()
        body?.let {
            listener?.onUserResult(it)
        } ?: listener?.onLoadFail()
    }

}
