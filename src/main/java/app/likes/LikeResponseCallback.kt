package app.likes

import com.draverel.poisco.models.Message
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reply to a like: the screen already shows the new state, so nothing more is done.
 */
class LikeResponseCallback : Callback<Message> {

    override fun onResponse(call: Call<Message>, response: Response<Message>) {
    }

    override fun onFailure(call: Call<Message>, t: Throwable) {
    }
}
