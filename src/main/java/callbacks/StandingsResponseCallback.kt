/*
 * Forwards a Retrofit reply for a list of TableRank to a StandingsLoadCallback, passing a non-null
 * body to onSuccess. onPreload is never called here, and a null listener turns every outcome into
 * a no-op.
 */
package callbacks

import com.draverel.poisco.models.TableRank
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A failure or a null body ends in onLoadFail.
 */
class StandingsResponseCallback(val listener: StandingsLoadCallback?) : Callback<List<TableRank>> {

    override fun onFailure(call: Call<List<TableRank>>, t: Throwable) {
        listener?.onLoadFail()
    }

    override fun onResponse(call: Call<List<TableRank>>, response: Response<List<TableRank>>) {
        val listStandings = response.body()
        if (listStandings != null) {
            listener?.onSuccess(listStandings)
        } else {
            listener?.onLoadFail()
        }
    }
}
