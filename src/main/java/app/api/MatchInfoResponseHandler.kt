package app.api

import com.draverel.poisco.InformationActivity.MatchInfoRequester
import com.draverel.poisco.models.MatchInfo
import g5.b_2
import g5.c0_2
import g5.d_2

class MatchInfoResponseHandler(requester: MatchInfoRequester) : d_2<MatchInfo> {
    val listener: MatchInfoListener? = requester

    override fun d(call: b_2<MatchInfo>, t: Throwable) {
        listener?.onLoadFail()
    }

    /**
     * A null b goes to onLoadFail, so onMatchInfo never gets null.
     */
    override fun g(call: b_2<MatchInfo>, response: c0_2<MatchInfo>) {
        val matchInfo = response.b
        if (matchInfo != null) {
            listener?.onMatchInfo(matchInfo)
        } else {
            listener?.onLoadFail()
        }
    }
}
