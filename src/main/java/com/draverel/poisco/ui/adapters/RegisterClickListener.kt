/*
 * Routes a view click by the integer kind. Kinds 0 and 1 pass the Match held in extra to the
 * MatchActionListener in target, here as onAlarm and onAnimation. Any other kind treats target as
 * a RegisterDialog and extra as a Context. It validates the form fields in a fixed order, shows
 * only the first failure, and otherwise enqueues a register call whose response reaches a
 * RegisterCallback through MessageCallback. The dialog's loading flag blocks repeated submits once
 * a request has been started.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context
import android.view.View
import app.api2.UserApi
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

    override fun onClick(view: View?) {
        when (kind) {
            // A null target skips the call and leaves extra unchecked; a wrongly typed target or
            // extra throws ClassCastException.
            0 -> (target as MatchActionListener?)?.onAlarm(
                extra as Match,
            )
            1 -> (target as MatchActionListener?)?.onAnimation(
                extra as Match,
            )
            else -> {
                // Submit button of the register dialog.
                val dialog = target as RegisterDialog
                // Any kind other than 0 or 1 lands here, and the two casts throw if the dialog and
                // context were not passed.
                val context = extra as Context
                // While a register request is pending, clicks do nothing.
                if (!dialog.loading) {
                    val binding = dialog.binding
                    // Only the name is trimmed. Emails, passwords and the phone number are
                    // validated, compared and sent exactly as typed.
                    val username = binding.edtName.text.toString().trim()
                    val email = binding.edtEmail.text.toString()
                    val email_reenter = binding.edtConfirmEmail.text.toString()
                    val password = binding.edtPassword.text.toString()
                    val password_confirm = binding.edtConfirmPassword.text.toString()
                    val phone_number = binding.edtPhone.text.toString()
                    val emailValidation = InputValidator.validateEmail(context, email)
                    // The re-entered email is validated on its own, so a malformed confirmation
                    // reports the validator's message rather than the mismatch text.
                    val emailReenterValidation = InputValidator.validateEmail(context, email_reenter)
                    val passwordValidation = InputValidator.validatePassword(context, password)
                    val passwordConfirmValidation = InputValidator.validatePassword(context, password_confirm)
                    // Every validation runs up front, including the phone check, even though its
                    // result is used only for a non-blank phone.
                    val phoneNumberValidation = InputValidator.validatePhone(context, phone_number)
                    if (!emailValidation.isSuccess) {
                        binding.tvErrorRegister.visibility = View.VISIBLE
                        binding.tvErrorRegister.text = emailValidation.message
                        binding.edtEmail.requestFocus()
                    } else if (!emailReenterValidation.isSuccess) {
                        binding.tvErrorRegister.visibility = View.VISIBLE
                        binding.tvErrorRegister.text = emailReenterValidation.message
                        binding.edtConfirmEmail.requestFocus()
                    } else if (email != email_reenter) {
                        binding.tvErrorRegister.visibility = View.VISIBLE
                        binding.tvErrorRegister.text =
                            context.getString(R.string.email_confirm_not_correct)
                        // Focus moves to the field the user must correct; the password and phone
                        // branches move no focus.
                        binding.edtConfirmEmail.requestFocus()
                    } else if (!passwordValidation.isSuccess || !passwordConfirmValidation.isSuccess) {
                        binding.tvErrorRegister.visibility = View.VISIBLE
                        binding.tvErrorRegister.text = if (!passwordValidation.isSuccess) passwordValidation.message else passwordConfirmValidation.message
                    } else if (password != password_confirm) {
                        binding.tvErrorRegister.visibility = View.VISIBLE
                        binding.tvErrorRegister.text =
                            context.getString(R.string.password_confirm_not_correct)
                    } else if (!phoneNumberValidation.isSuccess && phone_number.trim().length > 0) {
                        // The phone number is optional; only a non-blank invalid one is rejected
                        binding.tvErrorRegister.visibility = View.VISIBLE
                        // A phone that fails validation is rejected here only when it contains
                        // non-space characters. The check uses trim() only, while phone_number
                        // itself is sent untrimmed.
                        binding.tvErrorRegister.text = phoneNumberValidation.message
                    } else {
                        // All checks passed, so any earlier error text is hidden before the
                        // request is built.
                        binding.tvErrorRegister.visibility = View.GONE
                        val callback = RegisterCallback(dialog, context)
                        val call = PremierScoreClient.getClient()!!
                            .create(UserApi::class.java)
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
                        // Set before enqueue so that the guard above drops repeat taps during the
                        // request.
                        dialog.loading = true
                        binding.tvErrorRegister.visibility = View.INVISIBLE
                        binding.prLoading.visibility = View.VISIBLE
                        // The response reaches the dialog only through RegisterCallback, which
                        // holds the dialog and context.
                        call.enqueue(MessageCallback(callback))
                    }
                }
            }
        }
    }
}
