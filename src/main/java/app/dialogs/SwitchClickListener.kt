package app.dialogs

import android.view.View
import listeners.MatchActionListener
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.User

// Action 0 deletes the account from the user info dialog; any other action opens a match.
class SwitchClickListener(val action: Int, val target: Any, val payload: Any) : View.OnClickListener {

    /**
     * The cast types of target and payload depend on action. A mismatched pair throws
     * ClassCastException on click.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // The smart cast lets target be used as UserInfoDialog below.
                target as UserInfoDialog
                val user = payload as User
                target.callback ?.onDeleteAccount(user)
                target.dismiss()
            }
            else -> {
                (target as MatchActionListener).onMatchDetail(payload as Match)
            }
        }
    }
}
