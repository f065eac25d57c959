package app.api

import com.draverel.poisco.models.Match
import com.draverel.poisco.ui.fragments.HomeLoadMatchLiveListener
import g5.b_2
import g5.c0_2
import g5.d_2

class LiveMatchCallback(loadListener: HomeLoadMatchLiveListener) : d_2<List<Match>> {
    val listener: HomeListener? = loadListener

    override fun d(call: b_2<List<Match>>, t: Throwable) {
        listener?.onLoadFail()
    }

    /**
     * A null list is reported through onLoadFail. An empty list still goes to onSuccess.
     */
    override fun g(call: b_2<List<Match>>, response: c0_2<List<Match>>) {
        val matches = response.b
        if (matches != null) {
            listener?.onSuccess(matches)
        } else {
            listener?.onLoadFail()
        }
    }
}
