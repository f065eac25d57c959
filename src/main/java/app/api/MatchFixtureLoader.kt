/*
 * Loads match fixtures for everyone, for one club or for one tournament, and reports them through
 * a MatchFixtureListener. Each loader reads TAG_TURN_ON from the app's private preferences, with 0
 * when it is unset, and turns the optional last fixture into an hour, minute and date id. That
 * date id picks the request: -1 sends the plain query, and any other value sends the variant that
 * also carries the fixture's time and date. Each loader then calls onPreload and enqueues the
 * call, whose callback ends in onSuccess with a non-null list or in onLoadFail.
 */
package app.api

import android.content.Context
import app.api2.MatchApi
import com.draverel.poisco.models.Club
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.Tournament
import com.draverel.poisco.models.User
import network.PremierScoreClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object MatchFixtureLoader {

    interface MatchFixtureListener {
        fun onPreload()
        fun onSuccess(matches: List<Match>)
        fun onLoadFail()
    }

    fun loadFixtures(context: Context, lastFixture: Match?, listener: MatchFixtureListener?) {
        val sharePref = context.getSharedPreferences("com.draverel.poisco", Context.MODE_PRIVATE)
        val editor = sharePref.edit()

        // These defaults apply when there is no last fixture. A lastDateId of -1 marks that no
        // date was found.
        var time = 0
        var minute = 0
        var lastDateId = -1
        // A fixture without a date still sets hour and minute, but lastDateId stays -1, so those
        // values are never sent.
        if (lastFixture != null) {
            time = lastFixture.hour
            minute = lastFixture.minute
            val date = lastFixture.date
            if (date != null) {
                lastDateId = date.id
            }
        }
        val apiInterface = PremierScoreClient.getClient().create(MatchApi::class.java)
        // This call is built first and replaced below when a date id exists, so only one of the
        // two calls is ever enqueued.
        var call = apiInterface.getMatchesOn("com.draverel.poisco", 15, User.getUserId(context),
            0, Method.GET_FIXTURES.toString(), sharePref.getInt("TAG_TURN_ON", 0))
        // For example, a last fixture at 18:30 on a date with id 42 sends getMatchesSince with 18,
        // 30 and 42. A real date id of -1 would also fall back to getMatchesOn.
        if (lastDateId != -1) {

            call = apiInterface.getMatchesSince("com.draverel.poisco", 15, User.getUserId(context),
                0, Method.GET_FIXTURES.toString(), sharePref.getInt("TAG_TURN_ON", 0),
                time, minute, lastDateId
            )
        }

        // It is called before enqueue, so it always comes before the result callback.
        listener?.onPreload()

        call.enqueue(object : Callback<List<Match>> {
            override fun onFailure(call: Call<List<Match>>, t: Throwable) {
                listener?.onLoadFail()
            }

            override fun onResponse(call: Call<List<Match>>, response: Response<List<Match>>) {
                // A null body counts as a failure, the same as a thrown error. An empty list still
                // counts as success.
                val matches = response.body()
                if (matches != null) {
                    listener?.onSuccess(matches)
                } else {
                    listener?.onLoadFail()
                }
            }
        })
    }

    /**
     * Follows the same flow as loadFixtures but adds the club id and extendName. A null club sends
     * nothing and calls no listener method.
     */
    fun loadClubFixtures(context: Context, club: Club?, lastFixture: Match?, extendName: String, listener: MatchFixtureListener?) {
        val sharePref = context.getSharedPreferences("com.draverel.poisco", Context.MODE_PRIVATE)
        val editor = sharePref.edit()

            if (club != null) {
                // The plain query uses this copy while the schedule query reads club.id again, and
                // both give the same id.
                var clubId = club.id

                var time = 0
                var minute = 0
                var lastDateId = -1
                if (lastFixture != null) {
                    time = lastFixture.hour
                    minute = lastFixture.minute
                    val date = lastFixture.date
                    if (date != null) {
                        lastDateId = date.id
                    }
                }
                val apiInterface = PremierScoreClient.getClient().create(MatchApi::class.java)
                var call = apiInterface.getClubMatches("com.draverel.poisco", 15, User.getUserId(context),
                    0, Method.GET_FIXTURES.toString(), sharePref.getInt("TAG_TURN_ON", 0), clubId, extendName)
                // A dated last fixture switches to getClubMatchesSchedule, which sends hour,
                // minute and date id before the club id and extendName.
                if (lastDateId != -1) {

                    call = apiInterface.getClubMatchesSchedule(
                        "com.draverel.poisco", 15, User.getUserId(context),
                        0, Method.GET_FIXTURES.toString(), sharePref.getInt("TAG_TURN_ON", 0),
                        time, minute, lastDateId, club.id, extendName
                    )
                }

                listener?.onPreload()

                call.enqueue(object : Callback<List<Match>> {
                    override fun onFailure(call: Call<List<Match>>, t: Throwable) {
                        listener?.onLoadFail()
                    }

                    override fun onResponse(call: Call<List<Match>>, response: Response<List<Match>>) {
                        val matches = response.body()
                        if (matches != null) {
                            listener?.onSuccess(matches)
                        } else {
                            listener?.onLoadFail()
                        }
                    }
                })

        }
    }

    /**
     * Follows the same flow again, keyed by tournament id. A null tournament means no request and
     * no listener call.
     */
    fun loadTournamentFixtures(context: Context, tournament: Tournament?, lastFixture: Match?, listener: MatchFixtureListener?) {
        val sharePref = context.getSharedPreferences("com.draverel.poisco", Context.MODE_PRIVATE)
        val editor = sharePref.edit()

            if (tournament != null) {
                var tournamentId = tournament.id

                var time = 0
                var minute = 0
                var lastDateId = -1
                if (lastFixture != null) {
                    time = lastFixture.hour
                    minute = lastFixture.minute
                    val date = lastFixture.date
                    if (date != null) {
                        lastDateId = date.id
                    }
                }
                val apiInterface = PremierScoreClient.getClient().create(MatchApi::class.java)
                var call = apiInterface.getTournamentMatches("com.draverel.poisco", 15, User.getUserId(context),
                    0, Method.GET_FIXTURES.toString(), sharePref.getInt("TAG_TURN_ON", 0), tournamentId)
                // With a date id, the second query sends hour, minute and date id ahead of the
                // tournament id.
                if (lastDateId != -1) {

                    call = apiInterface.getTournamentMatchesSince("com.draverel.poisco", 15, User.getUserId(context),
                        0, Method.GET_FIXTURES.toString(), sharePref.getInt("TAG_TURN_ON", 0),
                        time, minute, lastDateId, tournament.id
                    )
                }

                // The callback object below captures listener, so it stays referenced until
                // Retrofit delivers a result.
                listener?.onPreload()

                call.enqueue(object : Callback<List<Match>> {
                    override fun onFailure(call: Call<List<Match>>, t: Throwable) {
                        listener?.onLoadFail()
                    }

                    override fun onResponse(call: Call<List<Match>>, response: Response<List<Match>>) {
                        val matches = response.body()
                        if (matches != null) {
                            listener?.onSuccess(matches)
                        } else {
                            listener?.onLoadFail()
                        }
                    }
                })

        }
    }
}
