/*
 * Callbacks for comment actions, plus a signal that login is required.
 */
package listeners

import com.draverel.poisco.models.Comment

interface CommentListener {
    fun onLoginRequired()
    fun onLikeComment(comment: Comment)
    fun onUnlikeComment(comment: Comment)
    fun onEditComment(comment: Comment)
}
