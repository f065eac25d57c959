package app.api

import android.content.Context
import app.api2.LiveScoreApi
import com.draverel.poisco.models.LiveScore
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.User
import g5.b_2
import g5.c0_2
import g5.d_2

object LiveScoreLoader {

    interface LiveScoreListener {
        fun onPreload()
        fun onSuccess(liveScores: List<LiveScore>)
        fun onLoadFail()
    }

    /**
     * Needs a lastFixture with a non-null date. Otherwise nothing is sent and no callback fires,
     * not even onPreload.
     */
    fun loadLiveScores(context: Context, lastFixture: Match?, listener: LiveScoreListener?) {
        if (lastFixture != null) {
            val date = lastFixture.date
            if (date != null) {
                val apiInterface = androidx.browser.browseractions.b_2.b(LiveScoreApi::class.java,
                    "PremierScoreClient.getCl\u2026ice::class.java\n        )") as LiveScoreApi
                // Always starts from the fixture's hour, minute and date id. Unlike the fixture
                // loader, there is no plain-request fallback.
                val call = apiInterface.getLiveScoresSince(
                    "com.draverel.poisco", 15, User.getUserId(context),
                    0, Method.GET_LIST_SCORE_FINISHED.toString(),
                    lastFixture.hour, lastFixture.minute, date.id)

                listener?.onPreload()

                call.l(object : d_2<List<LiveScore>> {
                    override fun d(call: b_2<List<LiveScore>>, t: Throwable) {
                        listener?.onLoadFail()
                    }

                    override fun g(call: b_2<List<LiveScore>>, response: c0_2<List<LiveScore>>) {
                        // A null b is reported through onLoadFail. An empty list still counts as
                        // success.
                        val liveScores = response.b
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
