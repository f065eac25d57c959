package app.api

import com.draverel.poisco.models.LiveScore
import g5.b_2
import g5.c0_2
import g5.d_2

/**
 * A null listener is accepted, and the outcome is then dropped silently.
 */
class LiveScoreCallback(listener: LiveScoreLoader.LiveScoreListener?) : d_2<List<LiveScore>> {
    val listener: LiveScoreLoader.LiveScoreListener? = listener

    override fun d(call: b_2<List<LiveScore>>, t: Throwable) {
        listener?.onLoadFail()
    }

    override fun g(call: b_2<List<LiveScore>>, response: c0_2<List<LiveScore>>) {
        // A null b ends in onLoadFail, the same as a thrown error.
        val liveScores = response.b
        if (liveScores != null) {
            listener?.onSuccess(liveScores)
        } else {
            listener?.onLoadFail()
        }
    }
}
