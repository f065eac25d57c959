package c5

import com.draverel.poisco.models.Message
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reply to an unlike: the screen already shows the new state, so nothing more is done.
 */
class DislikeResponseCallback : Callback<Message> {

    override fun onResponse(call: Call<Message>, response: Response<Message>) {
    }

    override fun onFailure(call: Call<Message>, t: Throwable) {
    }
}
