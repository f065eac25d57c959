package listeners

import com.draverel.poisco.models.Comment

interface CommentListener {
    fun onLoginRequired()
    fun onLikeComment(c: Comment)
    fun onUnlikeComment(c: Comment)
    fun onEditComment(c: Comment)
}
