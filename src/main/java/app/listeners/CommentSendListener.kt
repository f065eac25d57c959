/*
 * Updates the match screen's comment list around one send. The outgoing comment is shown at the
 * top before the service answers, then replaced by the comment the service returns.
 */
package app.listeners

import com.draverel.poisco.MatchLiveActivity
import com.draverel.poisco.models.Comment
import app.api.CommentService

class CommentSendListener(
    private val activity: MatchLiveActivity,
    private val comment: Comment
) :
    CommentService.CommentListener {

    override fun onPreload() {
        if(activity.commentAdapter != null) {
            activity.commentAdapter?.addComment(0, comment)
            activity.binding!!.commentLayout.editComment.setText("")
            activity.binding!!.commentLayout.editComment.clearFocus()
        }
    }

    /**
     * The parameter shadows the field: this.comment's id finds the placeholder row, and comment is
     * the service's version that replaces it.
     */
    override fun onCommentLoaded(comment: Comment) {
        activity.binding!!.commentLayout.editComment.setText("")
        activity.binding!!.commentLayout.editComment.clearFocus()
        if(activity.commentAdapter != null) activity.commentAdapter?.updateComment(this.comment.id, comment)
    }

    override fun onSuccess(comments: List<Comment>) {}

    override fun onLoadFail() {}

}
