/*
 * Forwards a Retrofit comment-list response to CommentListener.onSuccess; transport errors and
 * responses without a body both end in onLoadFail.
 */
package app.api

import com.draverel.poisco.models.Comment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentListCallback(listener: CommentService.CommentListener) :
    Callback<List<Comment>> {

    /**
     * The type is nullable, but the constructor only ever stores its non-null argument, so the ?.
     * calls always reach it.
     */
    private val listener: CommentService.CommentListener?

    init {
        this.listener = listener
    }

    override fun onFailure(call: Call<List<Comment>>, t: Throwable) {
        listener?.onLoadFail()
    }

    override fun onResponse(call: Call<List<Comment>>, response: Response<List<Comment>>) {
        val body = response.body()
        body?.let {
            listener?.onSuccess(it)
        } ?: listener?.onLoadFail()
    }
}
