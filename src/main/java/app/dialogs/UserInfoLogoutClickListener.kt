/*
 * Logout handler that calls callback.onLogout, if a callback is set, and then always dismisses the
 * user info dialog.
 */
package app.dialogs

import android.view.View

class UserInfoLogoutClickListener(val dialog: UserInfoDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.callback ?.onLogout()
        dialog.dismiss()
    }
}
