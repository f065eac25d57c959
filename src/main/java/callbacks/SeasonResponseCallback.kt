/*
 * Forwards a Retrofit reply for a list of Season to a SeasonLoadCallback, passing a non-null body
 * to onSuccess. onPreload is never called here, and a null listener makes every outcome a no-op.
 */
package callbacks

import com.draverel.poisco.models.Season
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A failure or a null body ends in onLoadFail.
 */
class SeasonResponseCallback(val listener: SeasonLoadCallback?) : Callback<List<Season>> {

    override fun onFailure(call: Call<List<Season>>, t: Throwable) {
        listener?.onLoadFail()
    }

    override fun onResponse(call: Call<List<Season>>, response: Response<List<Season>>) {
        val listSeason = response.body()
        if (listSeason != null) {
            listener?.onSuccess(listSeason)
        } else {
            listener?.onLoadFail()
        }
    }
}
