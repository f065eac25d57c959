/*
 * Starts the comment network requests for a match. Each entry point builds a CommentApi service
 * from PremierScoreClient and puts the id from User.getUserId into the request. It then calls the
 * listener's onPreload and enqueues the call, so the result arrives asynchronously. Posting
 * returns one Comment through CommentCallback. The two loaders return lists, one through an inline
 * callback and one through CommentListCallback. The listener is the only channel for results, and
 * no state is kept between calls.
 */
package app.api

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.api2.CommentApi
import com.draverel.poisco.models.Comment
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.User
import network.PremierScoreClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentService {

    /**
     * Callers get onPreload synchronously before the request is queued. After that comes one of
     * onSuccess, onCommentLoaded or onLoadFail, depending on which method started the request.
     */
    interface CommentListener {
        fun onPreload()
        fun onSuccess(comments: List<Comment>)
        fun onCommentLoaded(comment: Comment)
        fun onLoadFail()
    }

    companion object {
        /* Gửi bình luận */
        fun sendComment(
            activity: AppCompatActivity,
            matchId: Int,
            content: String,
            listener: CommentListener
        ) {
            // The client is built on first use from PremierScoreClient.baseUrl.
            val service = PremierScoreClient.getClient().create(CommentApi::class.java)

            val call =
                service.postComment(
                    "com.draverel.poisco",
                    15,
                    User.getUserId(activity),
                    0,
                    Method.ADD_COMMENT.toString(),
                    content,
                    matchId
                )
            // onPreload is called before enqueue, so it always comes before the result callback
            // for this request.
            listener.onPreload()
            call.enqueue(CommentCallback(listener))
        }

        fun loadComments(
            context: Context,
            matchId: Int,
            commentId: Int,
            listener: CommentListener?
        ) {
            val service = PremierScoreClient.getClient().create(CommentApi::class.java)

            val call =
                CommentApi.CommentListFetcher.fetchComments(
                    service,
                    User.getUserId(context),
                    commentId,
                    matchId
                )
            // A null listener throws here before the call is enqueued, so in practice the nullable
            // parameter is required.
            listener!!.onPreload()
            // Same handling as CommentListCallback: a missing body, which includes any non-2xx
            // response, is reported as onLoadFail.
            call.enqueue(object : Callback<List<Comment>> {
                override fun onFailure(call: Call<List<Comment>>, t: Throwable) {
                    listener?.onLoadFail()
                }

                override fun onResponse(
                    call: Call<List<Comment>>,
                    response: Response<List<Comment>>
                ) {
                    val body = response.body()
                    body?.let {
                        listener?.onSuccess(it)
                    } ?: listener?.onLoadFail()
                }
            })
        }

        /**
         * Asks for the page of comments older than commentId (GET_LIST_MORE_COMMENT); needs a
         * non-null listener and routes results through CommentListCallback.
         */
        fun loadCommentsForUser(
            activity: AppCompatActivity,
            matchId: Int,
            commentId: Int,
            listener: CommentListener
        ) {
            val service = PremierScoreClient.getClient().create(CommentApi::class.java)

            val call = service.getComments(
                "com.draverel.poisco", 15, User.getUserId(activity), 0,
                Method.GET_LIST_MORE_COMMENT.toString(), commentId, matchId
            )
            listener.onPreload()
            call.enqueue(CommentListCallback(listener))
        }
    }
}
