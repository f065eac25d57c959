/*
 * Shows a registration form with name, email, phone, password and confirmation fields, a progress
 * bar and an error line. The constructor checks that every required view exists, throwing a
 * NullPointerException that names a missing id, and packs the views into binding. The register
 * button goes to RegisterClickListener. RegisterCallback reads binding and loading to show the
 * server's answer, and on success it calls callback.onRegisterSuccess before dismissing.
 */
package app.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.databinding.RegisterDialogBinding
import app.listeners.RegisterListener
import com.draverel.poisco.R
import com.draverel.poisco.ui.adapters.RegisterClickListener

class RegisterDialog(activity: AppCompatActivity) : Dialog(activity) {

    /**
     * Notified by RegisterCallback on success; if left null, a successful registration just closes
     * the dialog.
     */
    var callback: RegisterListener? = null

    val binding: RegisterDialogBinding

    /**
     * RegisterCallback resets this to false when a request fails or is refused.
     */
    var loading = false

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Inflated without a parent, so the view is attached only by setContentView below.
        val view = layoutInflater.inflate(R.layout.dialog_register, null, false)
        val btnRegister = ViewBindings.findChildViewById<Button>(view, R.id.btn_register)
            ?: throw missingView(view, R.id.btn_register)
        val edtConfirmEmail = ViewBindings.findChildViewById<EditText>(view, R.id.edt_confirm_email)
            ?: throw missingView(view, R.id.edt_confirm_email)
        val edtConfirmPassword = ViewBindings.findChildViewById<EditText>(view, R.id.edt_confirm_password)
            ?: throw missingView(view, R.id.edt_confirm_password)
        val edtEmail = ViewBindings.findChildViewById<EditText>(view, R.id.edt_email)
            ?: throw missingView(view, R.id.edt_email)
        val edtName = ViewBindings.findChildViewById<EditText>(view, R.id.edt_name)
            ?: throw missingView(view, R.id.edt_name)
        val edtPassword = ViewBindings.findChildViewById<EditText>(view, R.id.edt_password)
            ?: throw missingView(view, R.id.edt_password)
        val edtPhone = ViewBindings.findChildViewById<EditText>(view, R.id.edt_phone)
            ?: throw missingView(view, R.id.edt_phone)
        val prLoading = ViewBindings.findChildViewById<ProgressBar>(view, R.id.prLoading)
            ?: throw missingView(view, R.id.prLoading)
        val tvErrorRegister = ViewBindings.findChildViewById<TextView>(view, R.id.tv_error_register)
            ?: throw missingView(view, R.id.tv_error_register)
        // tv_register is only checked for presence and is not kept in binding.
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_register)
            ?: throw missingView(view, R.id.tv_register)
        val root = view as ConstraintLayout
        binding = RegisterDialogBinding(
            root, btnRegister, edtConfirmEmail, edtConfirmPassword, edtEmail, edtName,
            edtPassword, edtPhone, prLoading, tvErrorRegister
        )
        setContentView(root)
        // Hidden at start; RegisterCallback hides it again when a request fails or is refused, so
        // the form can be retried.
        binding.prLoading.visibility = View.GONE
        binding.btnRegister.setOnClickListener(RegisterClickListener(2, this, activity))
    }

    /**
     * Builds the exception without throwing it; callers throw it, so the elvis expression has type
     * Nothing and each looked-up view stays non-null.
     */
    private fun missingView(view: View, id: Int) =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    companion object {
        const val INITIAL_STATE = 0
    }
}
