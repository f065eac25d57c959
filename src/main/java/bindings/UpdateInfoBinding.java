/*
 * Holds the update-info screen's root, update button, change-password checkbox, input fields,
 * avatar, back image, progress bar and text views. The constructor only stores views the caller
 * has already found.
 */
package bindings;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/** View holder for activity_update_info (UpdateInfoActivity). */
public final class UpdateInfoBinding {
    private final ConstraintLayout rootView;
    public final Button btnUpdate;
    public final CheckBox chkChangePassword;
    public final EditText edtConfirmPassword;
    public final EditText edtName;
    public final EditText edtOldPassword;
    public final EditText edtPassword;
    public final EditText edtPhone;
    public final ImageView imgAvatar;
    public final ImageView imgBack;
    public final ProgressBar prLoading;
    public final TextView tvError;
    public final TextView tvTitle;

    /**
     * Arguments must follow this order. Five EditTexts, two ImageViews and two TextViews share
     * types, so swapping edtOldPassword with edtPassword, or imgAvatar with imgBack, compiles but
     * binds the wrong view.
     */
    public UpdateInfoBinding(ConstraintLayout rootView, Button btnUpdate, CheckBox chkChangePassword,
            EditText edtConfirmPassword, EditText edtName, EditText edtOldPassword,
            EditText edtPassword, EditText edtPhone, ImageView imgAvatar, ImageView imgBack,
            ProgressBar prLoading, TextView tvError, TextView tvTitle) {
        this.rootView = rootView;
        this.btnUpdate = btnUpdate;
        this.chkChangePassword = chkChangePassword;
        this.edtConfirmPassword = edtConfirmPassword;
        this.edtName = edtName;
        this.edtOldPassword = edtOldPassword;
        this.edtPassword = edtPassword;
        this.edtPhone = edtPhone;
        this.imgAvatar = imgAvatar;
        this.imgBack = imgBack;
        this.prLoading = prLoading;
        this.tvError = tvError;
        this.tvTitle = tvTitle;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
