/*
 * Turns a Retrofit reply for a list of ServerMatch into ServerMatchesListener calls: a non-null
 * body goes to onSuccess, and anything else goes to onLoadFail.
 */
package app.api

import com.draverel.poisco.models.ServerMatch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServerMatchesCallbackAdapter(val listener: ServerMatchesListener?) : Callback<List<ServerMatch>> {

    override fun onFailure(call: Call<List<ServerMatch>>, t: Throwable) {
        listener?.onLoadFail()
    }

    override fun onResponse(call: Call<List<ServerMatch>>, response: Response<List<ServerMatch>>) {
        val serverMatchs = response.body()
        // Retrofit gives a null body for a non-2xx reply, so HTTP errors also reach onLoadFail; a
        // null listener makes both branches no-ops.
        if (serverMatchs != null) {
            listener?.onSuccess(serverMatchs)
        } else {
            listener?.onLoadFail()
        }
    }
}
