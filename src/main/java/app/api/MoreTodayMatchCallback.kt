/*
 * Retrofit callback that gives a HomeListener a list of matches through onSuccess, and a failed
 * call or null body through onLoadFail.
 */
package app.api

import com.draverel.poisco.models.Match
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MoreTodayMatchCallback(loadListener: HomeListener) : Callback<List<Match>> {
    val listener: HomeListener? = loadListener

    override fun onFailure(call: Call<List<Match>>, t: Throwable) {
        listener?.onLoadFail()
    }

    override fun onResponse(call: Call<List<Match>>, response: Response<List<Match>>) {
        val matches = response.body()
        // An empty list still counts as success.
        if (matches != null) {
            listener?.onSuccess(matches)
        } else {
            listener?.onLoadFail()
        }
    }
}
