/*
 * Routes a view click by the integer kind. Kinds 0 and 1 pass the Match held in extra to the
 * MatchActionListener in target, as onInformation and onAlarm. Any other kind treats target as a
 * LoginDialog and extra as a Context. It checks the typed email and password, and if both pass it
 * starts an asynchronous login call whose response goes to a LoginDialog.LoginCallback wrapped in
 * MessageUserCallback. The dialog's loading flag is shared state: it is set before the call is
 * enqueued, and while it is true further submit clicks do nothing.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context
import android.view.View
import app.api2.UserApi
import app.api.MessageUserCallback
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Method
import app.dialogs.LoginDialog
import listeners.MatchActionListener
import network.PremierScoreClient
import app.session.InputValidator

/**
 * Click listener shared by several views; [kind] selects the action run on click.
 */
class DispatchClickListener(
    val kind: Int,
    val target: Any?,
    val extra: Any?,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            // With ?. a null target skips the call and the Match cast is never evaluated; a
            // non-null target of another type, or a non-Match extra, throws ClassCastException.
            0 -> (target as MatchActionListener?)?.onInformation(
                extra as Match,
            )
            1 -> (target as MatchActionListener?)?.onAlarm(
                extra as Match,
            )
            else -> {
                // Submit button of the login dialog.
                val dialog = target as LoginDialog
                // Every kind other than 0 and 1 reaches here, for example 2 or -1. If target is
                // not a LoginDialog or extra is not a Context, the cast throws.
                val context = extra as Context
                // A click while a login request is pending is ignored.
                if (!dialog.loading) {
                    val binding = dialog.binding
                    val username = binding.edtEmail.text.toString()
                    val password = binding.edtPassword.text.toString()
                    // Both validations run before either result is checked.
                    val emailValidation = InputValidator.validateEmail(context, username)
                    val passwordValidation = InputValidator.validatePassword(context, password)
                    // Clears the error text and the spinner from an earlier attempt before this
                    // attempt's outcome is decided.
                    binding.tvErrorLogin.visibility = View.INVISIBLE
                    binding.prLoading.visibility = View.GONE
                    // Only the first failing check is shown: a bad email hides any password
                    // message.
                    if (!emailValidation.isSuccess) {
                        binding.tvErrorLogin.visibility = View.VISIBLE
                        binding.tvErrorLogin.text = emailValidation.message
                    } else if (!passwordValidation.isSuccess) {
                        binding.tvErrorLogin.visibility = View.VISIBLE
                        binding.tvErrorLogin.text = passwordValidation.message
                    } else {
                        binding.tvErrorLogin.visibility = View.GONE
                        val callback = LoginDialog.LoginCallback(dialog, context)
                        // The !! throws NullPointerException if getClient() returns null, before
                        // loading is set.
                        val call = PremierScoreClient.getClient()!!
                            .create(UserApi::class.java)
                            .loginUser(
                                "com.draverel.poisco",
                                15,
                                0,
                                Method.LOGIN.toString(),
                                username,
                                password,
                            )
                        // Set before enqueue, so a second quick tap is ignored even if the
                        // response has not arrived.
                        dialog.loading = true
                        binding.tvErrorLogin.visibility = View.INVISIBLE
                        binding.prLoading.visibility = View.VISIBLE
                        call.enqueue(MessageUserCallback(callback))
                    }
                }
            }
        }
    }
}
