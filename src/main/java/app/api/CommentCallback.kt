/*
 * Forwards the result of a single-Comment Retrofit call to a CommentListener and reports failures
 * through onLoadFail.
 */
package app.api

import com.draverel.poisco.models.Comment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentCallback(listener: CommentService.CommentListener) : Callback<Comment> {

    private val listener: CommentService.CommentListener?

    init {
        this.listener = listener
    }

    override fun onFailure(call: Call<Comment>, t: Throwable) {
        listener?.onLoadFail()
    }

    override fun onResponse(call: Call<Comment>, response: Response<Comment>) {
        val body = response.body()
        // Retrofit gives a null body for non-2xx responses, so those are reported as failures too.
        body?.let {
            listener?.onCommentLoaded(it)
        } ?: listener?.onLoadFail()
    }
}
