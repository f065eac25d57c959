package app.api

import com.draverel.poisco.models.Match
import g5.b_2
import g5.c0_2
import g5.d_2

/**
 * A null listener is accepted, and the outcome is then dropped silently.
 */
class MatchResultCallback(listener: TournamentMatchLoader.MatchResultListener?) : d_2<List<Match>> {
    val listener: TournamentMatchLoader.MatchResultListener? = listener

    override fun d(call: b_2<List<Match>>, t: Throwable) {
        listener?.onLoadFail()
    }

    override fun g(call: b_2<List<Match>>, response: c0_2<List<Match>>) {
        // A null b ends in onLoadFail, the same as a thrown error.
        val results = response.b
        if (results != null) {
            listener?.onSuccess(results)
        } else {
            listener?.onLoadFail()
        }
    }
}
