/*
 * Retrofit callback that delivers a fetched MatchInfo to a MatchInfoListener through onLoaded, and
 * a transport error to onLoadFail.
 */
package app.api

import com.draverel.poisco.models.MatchInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MatchInfoResponseHandler(requester: MatchInfoListener) : Callback<MatchInfo> {
    /**
     * It is set from a non-null argument and never reassigned, so the safe calls below always
     * reach the requester.
     */
    val listener: MatchInfoListener? = requester

    override fun onFailure(call: Call<MatchInfo>, t: Throwable) {
        listener?.onLoadFail()
    }

    /**
     * A null body goes to onLoadFail, so onLoaded never gets null.
     */
    override fun onResponse(call: Call<MatchInfo>, response: Response<MatchInfo>) {
        val matchInfo = response.body()
        if (matchInfo != null) {
            listener?.onLoaded(matchInfo)
        } else {
            listener?.onLoadFail()
        }
    }
}
