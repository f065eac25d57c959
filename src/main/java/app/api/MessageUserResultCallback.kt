/*
 * Routes a MessageUser Retrofit result to its listener just like MessageUserCallback: onUserResult
 * when there is a body, onLoadFail on failure or an empty response.
 */
package app.api

import com.draverel.poisco.models.MessageUser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageUserResultCallback(callback: MessageListener) : Callback<MessageUser> {

    /**
     * Assigned once in init from the non-null constructor argument.
     */
    private val listener: MessageListener?

    init {
        listener = callback
    }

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
