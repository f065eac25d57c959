package listeners

import app.dialogs.LoginDialog
import app.dialogs.RegisterDialog
import app.listeners.LoginDialogListener
import app.listeners.RegisterListener
import com.draverel.poisco.MainActivity

/**
 * Login dialog listener of the main screen: after login the avatar and the tabs reload; the
 * register choice opens the register form, and after registering the login form opens again.
 */
class LoginListener(val activity: MainActivity) : LoginDialogListener {

    override fun onLoginSuccess() {
        activity.updateAvatar()
        activity.reloadFragmentData()
    }

    override fun onRegisterClick() {
        val dialog = RegisterDialog(activity)
        dialog.callback = object : RegisterListener {
            override fun onRegisterSuccess() {
                val loginDialog = LoginDialog(activity)
                loginDialog.callback = LoginListener(activity)
                loginDialog.show()
            }
        }
        dialog.show()
    }
}
