package com.draverel.poisco.ui.adapters

import android.content.Context
import android.view.View
import api.UserService
import app.api.MessageCallback
import com.draverel.poisco.R
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Method
import app.dialogs.RegisterCallback
import app.dialogs.RegisterDialog
import listeners.MatchActionListener
import network.PremierScoreClient
import app.session.InputValidator

/**
 * Click listener shared by several views; [kind] selects the action run on click.
 */
class RegisterClickListener(
    val kind: Int,
    val target: Any?,
    val extra: Any?,
) : View.OnClickListener {

    /**
     * Kinds 0 and 1 forward to match holders. Any other kind is the register submit, and target
     * must then be a RegisterDialog and extra a Context, or the casts throw ClassCastException.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> MatchLiveAdapter.MatchViewHolder.onAlarmClick(
                target as MatchActionListener?, extra as Match, view,
            )
            1 -> SpotlightMatchAdapter.MatchViewHolder.onAnimationClickFinished(
                target as MatchActionListener?, extra as Match, view,
            )
            else -> {
                // Submit button of the register dialog.
                val dialog = target as RegisterDialog
                val context = extra as Context
                // Taps are ignored while a register request is pending.
                if (!dialog.isLoading) {
                    val binding = dialog.binding
                    // Only the username is trimmed; email, passwords and phone are compared and
                    // sent as typed.
                    val username = binding.editUsername.text.toString().trim()
                    val email = binding.editEmail.text.toString()
                    val email_reenter = binding.editEmailReenter.text.toString()
                    val password = binding.editPassword.text.toString()
                    val password_confirm = binding.editPasswordConfirm.text.toString()
                    val phone_number = binding.editPhoneNumber.text.toString()
                    val emailValidation = InputValidator.validateEmail(context, email)
                    val emailReenterValidation = InputValidator.validateEmail(context, email_reenter)
                    val passwordValidation = InputValidator.validatePassword(context, password)
                    val passwordConfirmValidation = InputValidator.validatePassword(context, password_confirm)
                    val phoneNumberValidation = InputValidator.validatePhone(context, phone_number)
                    // Checks run in order and stop at the first failure, so only one error shows;
                    // email failures also move focus to the offending field.
                    if (!emailValidation.isSuccess) {
                        binding.textError.visibility = View.VISIBLE
                        binding.textError.text = emailValidation.message
                        binding.editEmail.requestFocus()
                    } else if (!emailReenterValidation.isSuccess) {
                        binding.textError.visibility = View.VISIBLE
                        binding.textError.text = emailReenterValidation.message
                        binding.editEmailReenter.requestFocus()
                    } else if (email != email_reenter) {
                        binding.textError.visibility = View.VISIBLE
                        binding.textError.text =
                            context.getString(R.string.email_confirm_not_correct)
                        binding.editEmailReenter.requestFocus()
                    } else if (!passwordValidation.isSuccess || !passwordConfirmValidation.isSuccess) {
                        binding.textError.visibility = View.VISIBLE
                        binding.textError.text = passwordValidation.message
                    } else if (password != password_confirm) {
                        binding.textError.visibility = View.VISIBLE
                        binding.textError.text =
                            context.getString(R.string.password_confirm_not_correct)
                    } else if (!phoneNumberValidation.isSuccess && phone_number.trim().length > 0) {
                        // The phone number is optional; only a non-blank invalid one is rejected
                        binding.textError.visibility = View.VISIBLE
                        binding.textError.text = phoneNumberValidation.message
                    } else {
                        binding.textError.visibility = View.GONE
                        val callback = RegisterCallback(dialog, context)
                        // Throws NullPointerException if getClient returns null.
                        val call = PremierScoreClient.getClient()!!
                            .create(UserService::class.java)
                            .registerUser(
                                "com.draverel.poisco",
                                15,
                                0,
                                Method.REGISTER.toString(),
                                username,
                                email,
                                password,
                                phone_number,
                            )
                        // Set before enqueue, so a second tap during the request is stopped by the
                        // check above.
                        dialog.isLoading = true
                        binding.textError.visibility = View.INVISIBLE
                        binding.progressLoading.visibility = View.VISIBLE
                        call.enqueue(MessageCallback(callback))
                    }
                }
            }
        }
    }
}
