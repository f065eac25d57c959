/*
 * Requests finished live scores with the GET_LIST_SCORE_FINISHED method value, sending the hour,
 * minute and date id of a given match. It reports them through a LiveScoreListener. loadLiveScores
 * builds the call, calls onPreload, then enqueues it, and Retrofit later calls one of the two
 * callback methods.
 */
package app.api

import android.content.Context
import app.api2.LiveScoreApi
import com.draverel.poisco.models.LiveScore
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.User
import network.PremierScoreClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object LiveScoreLoader {

    interface LiveScoreListener {
        fun onPreload()
        fun onSuccess(liveScores: List<LiveScore>)
        fun onLoadFail()
    }

    fun loadLiveScores(context: Context, lastFixture: Match?, listener: LiveScoreListener?) {
        // With no match, or a match with no date, nothing is sent and the listener is never
        // called, not even onPreload.
        if (lastFixture != null) {
            val date = lastFixture.date
            if (date != null) {
                // A new LiveScoreApi proxy is made from PremierScoreClient.getClient() on each
                // call.
                val apiInterface = PremierScoreClient.getClient().create(LiveScoreApi::class.java)
                val call = apiInterface.getLiveScoresSince(
                    "com.draverel.poisco", 15, User.getUserId(context),
                    0, Method.GET_LIST_SCORE_FINISHED.toString(),
                    lastFixture.hour, lastFixture.minute, date.id)

                // onPreload fires before enqueue, so it always comes before onSuccess or
                // onLoadFail.
                listener?.onPreload()

                call.enqueue(object : Callback<List<LiveScore>> {
                    override fun onFailure(call: Call<List<LiveScore>>, t: Throwable) {
                        listener?.onLoadFail()
                    }

                    override fun onResponse(call: Call<List<LiveScore>>, response: Response<List<LiveScore>>) {
                        // A null body is reported through onLoadFail. An empty list still counts as
                        // success.
                        val liveScores = response.body()
                        if (liveScores != null) {
                            listener?.onSuccess(liveScores)
                        } else {
                            listener?.onLoadFail()
                        }
                    }
                })
            }
        }
    }
}
