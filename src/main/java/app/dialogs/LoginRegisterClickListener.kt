/*
 * Register button handler that calls callback.onRegisterClick, if a callback is set, and then
 * dismisses the login dialog.
 */
package app.dialogs

import android.view.View

class LoginRegisterClickListener(val dialog: LoginDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.callback ?.onRegisterClick()
        dialog.dismiss()
    }
}
