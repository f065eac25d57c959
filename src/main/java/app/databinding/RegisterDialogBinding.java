/*
 * Holds the registration dialog's root, register button, input fields, progress bar and error
 * text. The constructor only stores views the caller has already found.
 */
package app.databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class RegisterDialogBinding {
    private final ConstraintLayout rootView;
    public final Button btnRegister;
    public final EditText edtConfirmEmail;
    public final EditText edtConfirmPassword;
    public final EditText edtEmail;
    public final EditText edtName;
    public final EditText edtPassword;
    public final EditText edtPhone;
    public final ProgressBar prLoading;
    public final TextView tvErrorRegister;

    /**
     * The six EditTexts are taken in alphabetical order of field name, not in form order: confirm
     * email, confirm password, email, name, password, phone. Since all share one type, a misplaced
     * argument still compiles but reads the wrong field.
     */
    public RegisterDialogBinding(ConstraintLayout rootView, Button btnRegister,
            EditText edtConfirmEmail, EditText edtConfirmPassword, EditText edtEmail,
            EditText edtName, EditText edtPassword, EditText edtPhone, ProgressBar prLoading,
            TextView tvErrorRegister) {
        this.rootView = rootView;
        this.btnRegister = btnRegister;
        this.edtConfirmEmail = edtConfirmEmail;
        this.edtConfirmPassword = edtConfirmPassword;
        this.edtEmail = edtEmail;
        this.edtName = edtName;
        this.edtPassword = edtPassword;
        this.edtPhone = edtPhone;
        this.prLoading = prLoading;
        this.tvErrorRegister = tvErrorRegister;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
