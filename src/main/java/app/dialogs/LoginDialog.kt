/*
 * Shows a login dialog with email and password fields, an error line and a progress bar, and
 * reports the outcome through callback. The login button is wired to DispatchClickListener and the
 * register button to LoginRegisterClickListener. LoginCallback acts as a MessageListener for the
 * result: it saves a returned user into session and closes the dialog, or it shows an error and
 * hides the progress bar. The loading flag is shared between the dialog and LoginCallback.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.api.MessageListener
import app.databinding.LoginDialogBinding
import app.listeners.LoginDialogListener
import app.session.SessionStore
import com.draverel.poisco.R
import com.draverel.poisco.models.Message
import com.draverel.poisco.models.MessageUser
import com.draverel.poisco.ui.adapters.DispatchClickListener

class LoginDialog(context: Context) : Dialog(context) {

    var callback: LoginDialogListener? = null

    val binding: LoginDialogBinding
    val session: SessionStore

    /**
     * LoginCallback resets this to false in onUserResult and onLoadFail.
     */
    var loading = false

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = layoutInflater.inflate(R.layout.dialog_login, null, false)
        val btnLogin = ViewBindings.findChildViewById<Button>(view, R.id.btn_login)
            ?: throw missingView(view, R.id.btn_login)
        val btnRegister = ViewBindings.findChildViewById<Button>(view, R.id.btn_register)
            ?: throw missingView(view, R.id.btn_register)
        val edtEmail = ViewBindings.findChildViewById<EditText>(view, R.id.edt_email)
            ?: throw missingView(view, R.id.edt_email)
        val edtPassword = ViewBindings.findChildViewById<EditText>(view, R.id.edt_password)
            ?: throw missingView(view, R.id.edt_password)
        val prLoading = ViewBindings.findChildViewById<ProgressBar>(view, R.id.pr_loading)
            ?: throw missingView(view, R.id.pr_loading)
        val tvErrorLogin = ViewBindings.findChildViewById<TextView>(view, R.id.tv_error_login)
            ?: throw missingView(view, R.id.tv_error_login)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_login)
            ?: throw missingView(view, R.id.tv_login)
        val root = view as ConstraintLayout
        binding = LoginDialogBinding(root, btnLogin, btnRegister, edtEmail, edtPassword, prLoading, tvErrorLogin)
        setContentView(root)
        // LoginCallback stores the signed-in user through this with saveUser.
        session = SessionStore(context)
        // Hidden at start; every failure path in LoginCallback hides it again.
        binding.prLoading.visibility = View.GONE
        binding.btnLogin.setOnClickListener(DispatchClickListener(2, this, context))
        binding.btnRegister.setOnClickListener(LoginRegisterClickListener(this))
    }

    private fun missingView(view: View, id: Int) =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    class LoginCallback(val dialog: LoginDialog, val context: Context) : MessageListener {

        override fun onUserResult(user: MessageUser) {
            dialog.loading = false
            // There are two failure cases here: a success flag with no user shows the generic
            // sign-in failure string, while an unsuccessful result shows the server's own message.
            if (user.isSuccess) {
                user.user ?.let {
                    dialog.session.saveUser(it)
                    dialog.callback ?.onLoginSuccess()
                    // The progress bar is left as it is on success because the dialog is dismissed
                    // right after the listener is notified.
                    dialog.dismiss()
                } ?: run {
                    dialog.binding.tvErrorLogin.visibility = View.VISIBLE
                    dialog.binding.prLoading.visibility = View.GONE
                    dialog.binding.tvErrorLogin.text = context.getString(R.string.sign_in_failed)
                }
            } else {
                dialog.binding.tvErrorLogin.visibility = View.VISIBLE
                dialog.binding.prLoading.visibility = View.GONE
                dialog.binding.tvErrorLogin.text = user.message
            }
        }

        override fun onLoadFail() {
            dialog.loading = false
            dialog.binding.tvErrorLogin.visibility = View.VISIBLE
            dialog.binding.prLoading.visibility = View.GONE
            // The error text depends on connectivity: with no active network, or one that is
            // neither connected nor connecting, the network error string is shown; otherwise the
            // generic sign-in failure is shown.
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
            val isConnected: Boolean = activeNetwork ?.isConnectedOrConnecting ?: false
            if (!isConnected) dialog.binding.tvErrorLogin.text = context.getString(R.string.error_network)
            else dialog.binding.tvErrorLogin.text = context.getString(R.string.sign_in_failed)
        }

        // Plain messages are ignored; login outcomes arrive through onUserResult.
        override fun onMessage(message: Message) {}
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
