/*
 * Shows a posted comment right away. onPreload inserts the locally built comment at the top and
 * clears the input. onCommentLoaded then swaps in the server's version, matched by the local
 * comment's id.
 */
package app.listeners

import com.draverel.poisco.AnimationActivity
import com.draverel.poisco.models.Comment

import app.api.CommentService

class CommentPostCallback(val activity: AnimationActivity, val comment: Comment): CommentService.CommentListener {
    override fun onCommentLoaded(cmt: Comment) {
        activity.binding.layoutComment.editComment.setText("");
        activity.binding.layoutComment.editComment.clearFocus();
        activity.commentAdapter?.updateComment(comment.id, cmt);
    }

    override fun onPreload() {
        // Without an adapter the comment is not shown and the input is kept; onCommentLoaded still
        // clears it later.
        activity.commentAdapter?.let {
            it.addComment(0, comment);

            activity.binding.layoutComment.editComment.setText("");
            activity.binding.layoutComment.editComment.clearFocus();
        }
    }

    override fun onLoadFail() {}

    override fun onSuccess(comments: List<Comment>) {}

}
