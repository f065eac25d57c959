/*
 * Submits a comment on the live match screen. A logged-in user (id not -1) has the keyboard hidden
 * and the input trimmed. If a match is loaded, a local Comment is sent through CommentService with
 * a CommentSendListener. A guest sees the prompt dialog instead.
 */
package app.listeners

import android.view.View

import com.draverel.poisco.MatchLiveActivity
import com.draverel.poisco.models.Comment
import com.draverel.poisco.models.User

import java.util.Calendar

import app.api.CommentService

class MatchCommentClickListener(val activity: MatchLiveActivity): View.OnClickListener {
    override fun onClick(view: View?) {
        if(User.getUserId(activity) != -1){
            activity.hideKeyboard()
            val content = activity.binding!!.commentLayout.editComment.text.toString().trim { it <= ' ' };
            activity.match?.let {
                // The id is the current time in seconds and the timestamp the same moment in
                // milliseconds.
                val comment = Comment(
                    (Calendar.getInstance().timeInMillis / 1000).toInt(),
                    it.id,
                    content,
                    Calendar.getInstance().timeInMillis,
                0,
                false,
                activity.dataUtils.loadUser()
                );
                CommentService.sendComment(activity, it.id, content, CommentSendListener(activity, comment));
            }
        }else{
            activity.showPromptDialog();
        }
    }

}
