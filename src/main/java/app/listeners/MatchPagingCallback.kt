/*
 * Loads older comment pages on the live match screen. onPreload flags the adapter as loading and
 * appends a null placeholder row, and onSuccess and onLoadFail remove that last row and clear the
 * flag. A non-empty page is appended at the end, while an empty page sets isLoadFinished. Each
 * success restarts the 10-second refresh timer.
 */
package app.listeners

import com.draverel.poisco.MatchLiveActivity
import com.draverel.poisco.models.Comment
import com.draverel.poisco.ui.adapters.CommentAdapter

import app.api.CommentService

class MatchPagingCallback(val activity: MatchLiveActivity): CommentService.CommentListener{
    override fun onCommentLoaded(comment: Comment) {}
    override fun onLoadFail() {
        // The loading row is removed and the load-more flag cleared, so the next scroll asks again.
        activity.commentAdapter!!.isLoadMore = false;
        activity.commentAdapter!!.removeLastItem();
    }

    /**
     * This must come before the result, because both result handlers remove the last item and
     * expect it to be this null row.
     */
    override fun onPreload() {
        activity.commentAdapter!!.isLoadMore = true;
        activity.commentAdapter!!.addComment(null);
    }

    override fun onSuccess(comments: List<Comment>) {
        activity.commentAdapter!!.removeLastItem();
        activity.commentAdapter!!.isLoadMore = false;
        // Example: 15 returned comments are appended, while 0 marks the list as fully loaded.
        if(comments.size > 0){
            if (activity.commentAdapter == null) {
                activity.commentAdapter = CommentAdapter(activity);
                activity.commentAdapter!!.setOnCommentListener(activity);
                activity.binding!!.commentLayout.recyclerComments.adapter = activity.commentAdapter;
            }
            activity.commentAdapter!!.addComments(comments);
        }else{
            activity.commentAdapter?.isLoadFinished = true;
        }
        activity.handler.removeCallbacks(activity.refreshRunnable);
        activity.handler.postDelayed(activity.refreshRunnable, 10000L);
    }

}
