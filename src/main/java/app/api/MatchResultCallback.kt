/*
 * Retrofit callback that passes a list of Match results to a
 * TournamentMatchLoader.MatchResultListener, and errors to its onLoadFail.
 */
package app.api

import com.draverel.poisco.models.Match
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MatchResultCallback(listener: TournamentMatchLoader.MatchResultListener?) : Callback<List<Match>> {
    /**
     * This is nullable and kept as given. A null listener makes both callbacks do nothing.
     */
    val listener: TournamentMatchLoader.MatchResultListener? = listener

    override fun onFailure(call: Call<List<Match>>, t: Throwable) {
        listener?.onLoadFail()
    }

    override fun onResponse(call: Call<List<Match>>, response: Response<List<Match>>) {
        // A null body ends in onLoadFail, the same as a thrown error.
        val results = response.body()
        if (results != null) {
            listener?.onSuccess(results)
        } else {
            listener?.onLoadFail()
        }
    }
}
