/*
 * Loads pages of finished match results for a tournament or a club and reports them through a
 * MatchResultListener. Each loader does nothing when its tournament or club is null. Otherwise it
 * builds one ResultApi call with the page sent as page times 15, calls onPreload, and enqueues the
 * call. The callback ends in onSuccess for a non-null list, and in onLoadFail for a transport
 * error or a null body.
 */
package app.api

import android.content.Context
import app.api2.ResultApi
import com.draverel.poisco.models.Club
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.Tournament
import com.draverel.poisco.models.User
import network.PremierScoreClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object TournamentMatchLoader {

    interface MatchResultListener {
        fun onPreload()
        fun onSuccess(results: List<Match>)
        fun onLoadFail()
    }

    fun loadTournamentResults(context: Context, page: Int, tournament: Tournament?, listener: MatchResultListener?) {
        // A null tournament sends no request and calls no listener method, not even onPreload.
        if (tournament != null) {
                // A new ResultApi proxy is made from PremierScoreClient.getClient() each time.
                val apiInterface = PremierScoreClient.getClient().create(ResultApi::class.java)
                var resultCall: Call<List<Match>>

                // The page value grows in steps of 15: page 0 sends 0 and page 3 sends 45.
                resultCall = apiInterface.getTournamentResults(
                    "com.draverel.poisco", 15, User.getUserId(context), 0,
                    Method.GET_RESULT.toString(), page * 15, tournament.id)


                // It runs before enqueue, so the caller sees it before either result callback.
                listener?.onPreload()

                resultCall.enqueue(object : Callback<List<Match>> {
                    override fun onFailure(call: Call<List<Match>>, t: Throwable) {
                        listener?.onLoadFail()
                    }

                    override fun onResponse(call: Call<List<Match>>, response: Response<List<Match>>) {
                        // A null body counts as failure. An empty list, such as a page past the end,
                        // still goes to onSuccess.
                        val results = response.body()
                        if (results != null) {
                            listener?.onSuccess(results)
                        } else {
                            listener?.onLoadFail()
                        }
                    }
                })

        }
    }

    /**
     * Works the same as loadTournamentResults but is keyed by club id and extendName.
     */
    fun loadClubResults(context: Context, page: Int, club: Club?, extendName: String, listener: MatchResultListener?) {
            if (club != null) {
                val apiInterface = PremierScoreClient.getClient().create(ResultApi::class.java)
                var resultCall: Call<List<Match>>

                // Sends the same page value, page times 15, followed by the club id and
                // extendName.
                resultCall = apiInterface.getClubResults(
                    "com.draverel.poisco", 15, User.getUserId(context), 0,
                    Method.GET_RESULT.toString(), page * 15, club.id, extendName)

                listener?.onPreload()

                resultCall.enqueue(object : Callback<List<Match>> {
                    override fun onFailure(call: Call<List<Match>>, t: Throwable) {
                        listener?.onLoadFail()
                    }

                    override fun onResponse(call: Call<List<Match>>, response: Response<List<Match>>) {
                        // A null body counts as failure. An empty list still goes to onSuccess.
                        val results = response.body()
                        if (results != null) {
                            listener?.onSuccess(results)
                        } else {
                            listener?.onLoadFail()
                        }
                    }
                })

            }
    }

}
