package app.api

import com.draverel.poisco.models.Home
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeCallback(loadListener: HomeListener) : Callback<Home> {
    val listener: HomeListener? = loadListener

    override fun onFailure(call: Call<Home>, t: Throwable) {
        listener?.onLoadFail()
    }

    /**
     * A null body goes to onLoadFail, so the listener never gets a null Home.
     */
    override fun onResponse(call: Call<Home>, response: Response<Home>) {
        val home = response.body()
        if (home != null) {
            listener?.onSuccess(home)
        } else {
            listener?.onLoadFail()
        }
    }
}
