package app.api

import com.draverel.poisco.models.Home
import com.draverel.poisco.ui.fragments.HomeLoadDataListener
import g5.b_2
import g5.c0_2
import g5.d_2

class HomeCallback(loadListener: HomeLoadDataListener) : d_2<Home> {
    val listener: HomeListener? = loadListener

    override fun d(call: b_2<Home>, t: Throwable) {
        listener?.onLoadFail()
    }

    /**
     * A null b goes to onLoadFail, so the listener never gets a null Home.
     */
    override fun g(call: b_2<Home>, response: c0_2<Home>) {
        val home = response.b
        if (home != null) {
            listener?.onSuccess(home)
        } else {
            listener?.onLoadFail()
        }
    }
}
