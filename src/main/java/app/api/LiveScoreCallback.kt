/*
 * Retrofit callback that passes a LiveScore list from the response to a LiveScoreListener, and any
 * failure to onLoadFail.
 */
package app.api

import com.draverel.poisco.models.LiveScore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveScoreCallback(listener: LiveScoreLoader.LiveScoreListener?) : Callback<List<LiveScore>> {
    /**
     * This is nullable. With a null listener, both responses and failures are dropped and have no
     * effect.
     */
    val listener: LiveScoreLoader.LiveScoreListener? = listener

    override fun onFailure(call: Call<List<LiveScore>>, t: Throwable) {
        listener?.onLoadFail()
    }

    override fun onResponse(call: Call<List<LiveScore>>, response: Response<List<LiveScore>>) {
        // A null body ends in onLoadFail, the same as a thrown error.
        val liveScores = response.body()
        if (liveScores != null) {
            listener?.onSuccess(liveScores)
        } else {
            listener?.onLoadFail()
        }
    }
}
