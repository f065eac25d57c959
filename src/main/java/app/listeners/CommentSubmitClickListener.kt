/*
 * Submits the typed comment on the animation screen. With no match loaded, a click does nothing. A
 * logged-in user (id other than -1) gets a local Comment built and sent through CommentService. A
 * guest sees the login dialog instead.
 */
package app.listeners

import android.view.View

import com.draverel.poisco.AnimationActivity
import com.draverel.poisco.models.Comment
import com.draverel.poisco.models.User

import java.util.Calendar

import app.api.CommentService

class CommentSubmitClickListener(val activity: AnimationActivity): View.OnClickListener{

    override fun onClick(view: View?) {
        activity.match?.let {
            if(User.getUserId(activity) != -1){
                activity.hideKeyboard();
                // The trim drops leading and trailing characters up to and including space, so
                // control characters go too.
                val content = activity.binding.layoutComment.editComment.text.toString().trim { it <= ' ' }
                val comment = Comment(
                    (Calendar.getInstance().timeInMillis / 1000).toInt(),
                    it.id,
                    content,
                    Calendar.getInstance().timeInMillis,
                    0,
                    false,
                    activity.session?.loadUser()
                );
                CommentService.sendComment(activity, it.id, content, CommentPostCallback(activity, comment))
            }else{
                activity.showLoginDialog();
            }
        }
    }
}
