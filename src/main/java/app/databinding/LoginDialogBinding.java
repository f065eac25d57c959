/*
 * Holds the login dialog's root, buttons, email and password fields, progress bar and error text.
 * The constructor stores views the caller has already found.
 */
package app.databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class LoginDialogBinding {
    private final ConstraintLayout rootView;
    public final Button btnLogin;
    public final Button btnRegister;
    public final EditText edtEmail;
    public final EditText edtPassword;
    public final ProgressBar prLoading;
    public final TextView tvErrorLogin;

    /**
     * Two Buttons and two EditTexts share types, so passing btnLogin and btnRegister, or edtEmail
     * and edtPassword, in swapped order still compiles.
     */
    public LoginDialogBinding(ConstraintLayout rootView, Button btnLogin, Button btnRegister,
            EditText edtEmail, EditText edtPassword, ProgressBar prLoading, TextView tvErrorLogin) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.btnRegister = btnRegister;
        this.edtEmail = edtEmail;
        this.edtPassword = edtPassword;
        this.prLoading = prLoading;
        this.tvErrorLogin = tvErrorLogin;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
