/*
 * Receives a comment refresh for the animation screen: on the first success it creates and
 * attaches the comment adapter, then it puts the fetched comments at the top and schedules the
 * next refresh.
 */
package app.listeners

import com.draverel.poisco.AnimationActivity
import com.draverel.poisco.models.Comment
import com.draverel.poisco.ui.adapters.CommentAdapter

import app.api.CommentService

class AnimationCommentsCallback (val activity: AnimationActivity): CommentService.CommentListener {
    override fun onSuccess(comments: List<Comment>) {
        if (activity.commentAdapter == null) {
            activity.commentAdapter = CommentAdapter(activity);
            activity.commentAdapter?.setOnCommentListener(activity);
            activity.binding.layoutComment.recyclerComments.adapter = activity.commentAdapter;
        }

        activity.commentAdapter?.addCommentsToFirst(comments);
        // Pending posts of refreshRunnable are removed first, so only one copy is queued; it runs
        // 10000 ms (10 s) later.
        activity.handler.removeCallbacks(activity.refreshRunnable);
        activity.handler.postDelayed(activity.refreshRunnable, 10000L);
    }

    /**
     * A failed refresh does nothing here, so this callback schedules no further refresh after a
     * failure.
     */
    override fun onCommentLoaded(comment: Comment) {}

    override fun onLoadFail() {}

    override fun onPreload() {}

}
