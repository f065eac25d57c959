/*
 * Turns a Retrofit reply for a list of Tournament into TournamentLoadListener calls: a non-null
 * body goes to onSuccess, and anything else goes to onLoadFail.
 */
package app.api

import com.draverel.poisco.models.Tournament
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TournamentLoadCallback(val listener: TournamentLoadListener?) : Callback<List<Tournament>> {

    override fun onFailure(call: Call<List<Tournament>>, t: Throwable) {
        listener?.onLoadFail()
    }

    override fun onResponse(call: Call<List<Tournament>>, response: Response<List<Tournament>>) {
        val tournaments = response.body()
        // Retrofit gives a null body for a non-2xx reply, so HTTP errors also reach onLoadFail; a
        // null listener makes both branches no-ops.
        if (tournaments != null) {
            listener?.onSuccess(tournaments)
        } else {
            listener?.onLoadFail()
        }
    }
}
