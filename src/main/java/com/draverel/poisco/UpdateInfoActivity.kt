/*
 * Lets a logged-in user edit their name and phone, optionally change their password, and pick a
 * new avatar. onCreate builds the view binding by hand, fills the fields from the user saved in
 * the session, and wires the listeners; it finishes the activity when no user is saved. Tapping
 * the avatar opens a content picker and then a crop dialog whose callback uploads the image.
 * Tapping update validates the password fields when the change-password box is checked, then sends
 * either a full profile update or a contact-only update. While isUpdating is true, further update
 * taps do nothing.
 */
package com.draverel.poisco

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.api.MessageUserResultCallback
import bindings.UpdateInfoBinding
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.User
import app.dialogs.CropImageDialog
import app.listeners.UpdateInfoCallback
import images.ImageLoader
import network.PremierScoreClient
import app.api2.UserApi
import app.session.InputValidator
import app.session.SessionStore

class UpdateInfoActivity : AppCompatActivity(), View.OnClickListener,
  CompoundButton.OnCheckedChangeListener {

  /**
   * Created in onCreate and used there and on update to load the saved user.
   */
  lateinit var dataUtils: SessionStore
  var isUpdating = false
  /**
   * Public so that AvatarUploadCallback can put the cropped bitmap into the avatar view.
   */
  lateinit var binding: UpdateInfoBinding
  /**
   * Registered as a field initializer, before the activity starts, because the Activity Result API
   * requires registration before the STARTED state. A null uri means the user left the picker
   * without choosing anything.
   */
  val imagePickerLauncher =
    registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
      if (uri != null) {
        // Show the CropImageDialog with the selected image URI
        val cropDialog = CropImageDialog(this, uri)
        cropDialog.callback = AvatarUploadCallback(this)

        cropDialog.show()
      }
    }

  override fun onClick(view: View) {
    when (view) {
      binding.imgAvatar -> {
        imagePickerLauncher.launch("image/*")
      }

      binding.btnUpdate -> {
        if (!isUpdating) {
          val txtName = binding.edtName.text.toString().trim()
          val txtPhone = binding.edtPhone.text.toString().trim()
          // These stay empty when the box is unchecked, which later selects the contact-only
          // request.
          var txtOldPwd = ""
          var txtPwd = ""

          if (binding.chkChangePassword.isChecked) {
            txtOldPwd = binding.edtOldPassword.text.toString()
            txtPwd = binding.edtPassword.text.toString()
            val txtConfirmPwd = binding.edtConfirmPassword.text.toString()

            // All three passwords and the phone are validated first, but the results are reported
            // in a fixed order and only the first failure is shown.
            val oldPwdError = InputValidator.validatePassword(this, txtOldPwd)
            val pwdError = InputValidator.validatePassword(this, txtPwd)
            val confirmPwdError = InputValidator.validatePassword(this, txtConfirmPwd)
            val phoneError = InputValidator.validatePhone(this, txtPhone)

            if (!oldPwdError.isSuccess) {
              binding.tvError.visibility = View.VISIBLE
              binding.tvError.text = oldPwdError.message
              binding.edtOldPassword.requestFocus()
              return
            }

            if (!pwdError.isSuccess) {
              binding.tvError.visibility = View.VISIBLE
              binding.tvError.text = pwdError.message
              binding.edtPassword.requestFocus()
              return
            }

            if (!confirmPwdError.isSuccess) {
              binding.tvError.visibility = View.VISIBLE
              binding.tvError.text = confirmPwdError.message
              binding.edtConfirmPassword.requestFocus()
              return
            }

            // Each field can pass validation alone, so this catches two valid but different
            // passwords.
            if (txtPwd != txtConfirmPwd) {
              binding.tvError.visibility = View.VISIBLE
              binding.tvError.text = getString(R.string.password_confirm_not_correct)
              binding.edtPassword.requestFocus()
              return
            }

            // An empty phone skips this error, so the user can clear the phone number. This check
            // runs only inside the change-password branch.
            if (!phoneError.isSuccess && txtPhone.trim().isNotEmpty()) {
              binding.tvError.visibility = View.VISIBLE
              binding.tvError.text = phoneError.message
              binding.edtPhone.requestFocus()
              return
            }
          }

          // The email cannot be edited on this screen; it is taken from the session user. With no
          // saved user, the tap does nothing.
          val savedUser = dataUtils.loadUser()
          if (savedUser != null) {
            val txtEmail = savedUser.email
            val messageHandler = UpdateInfoCallback(this)
            val userAPI = PremierScoreClient.getClient().create(UserApi::class.java)
            // Building a call does not send it; only the call enqueued below goes out. Example:
            // with the box unchecked both passwords are "", so the contact call replaces this one
            // and sends only name, email and phone.
            var call = userAPI.updateUserProfile(
              "com.draverel.poisco",
              15,
              User.getUserId(this),
              0,
              Method.UPDATE_INFO.toString(),
              txtName, txtEmail, txtOldPwd, txtPwd, txtPhone
            )
            if (txtPwd.isEmpty() || txtOldPwd.isEmpty()) {
              call = userAPI.updateUserContact(
                "com.draverel.poisco",
                15,
                User.getUserId(this),
                0,
                Method.UPDATE_INFO.toString(),
                txtName, txtEmail, txtPhone
              )
            }
            // Set before enqueue so that a second tap during the request is ignored.
            isUpdating = true
            binding.prLoading.visibility = View.VISIBLE
            call.enqueue(MessageUserResultCallback(messageHandler))
          }
        }
      }

      binding.imgBack -> {
        finish()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Inflated with no parent; the root is attached later by setContentView.
    val view = layoutInflater.inflate(R.layout.activity_update_info, null, false)

    // Every required child view must exist; the first missing one is reported by its resource name
    fun missingView(id: Int): Nothing =
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

    val btnUpdate = ViewBindings.findChildViewById<Button>(view, R.id.btn_update)
      ?: missingView(R.id.btn_update)
    val chkChangePassword = ViewBindings.findChildViewById<CheckBox>(view, R.id.chk_change_password)
      ?: missingView(R.id.chk_change_password)
    // These views are not kept in the binding, but they are still looked up so that a layout
    // without them fails here.
    ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.container)
      ?: missingView(R.id.container)
    ViewBindings.findChildViewById<CardView>(view, R.id.cv_avatar)
      ?: missingView(R.id.cv_avatar)
    val edtConfirmPassword = ViewBindings.findChildViewById<EditText>(view, R.id.edt_confirm_password)
      ?: missingView(R.id.edt_confirm_password)
    val edtName = ViewBindings.findChildViewById<EditText>(view, R.id.edt_name)
      ?: missingView(R.id.edt_name)
    val edtOldPassword = ViewBindings.findChildViewById<EditText>(view, R.id.edt_old_password)
      ?: missingView(R.id.edt_old_password)
    val edtPassword = ViewBindings.findChildViewById<EditText>(view, R.id.edt_password)
      ?: missingView(R.id.edt_password)
    val edtPhone = ViewBindings.findChildViewById<EditText>(view, R.id.edt_phone)
      ?: missingView(R.id.edt_phone)
    ViewBindings.findChildViewById<ImageView>(view, R.id.img_add_camera)
      ?: missingView(R.id.img_add_camera)
    val imgAvatar = ViewBindings.findChildViewById<ImageView>(view, R.id.img_avatar)
      ?: missingView(R.id.img_avatar)
    val imgBack = ViewBindings.findChildViewById<ImageView>(view, R.id.img_back)
      ?: missingView(R.id.img_back)
    val prLoading = ViewBindings.findChildViewById<ProgressBar>(view, R.id.pr_loading)
      ?: missingView(R.id.pr_loading)
    ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
      ?: missingView(R.id.toolbar)
    val tvError = ViewBindings.findChildViewById<TextView>(view, R.id.tv_error)
      ?: missingView(R.id.tv_error)
    val tvTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tv_title)
      ?: missingView(R.id.tv_title)

    // The cast throws if the layout root is not a ConstraintLayout.
    val root = view as ConstraintLayout
    // The arguments must follow the parameter order of UpdateInfoBinding's constructor, because
    // several share the same type and a swap would still compile.
    binding = UpdateInfoBinding(
      root, btnUpdate, chkChangePassword, edtConfirmPassword, edtName, edtOldPassword,
      edtPassword, edtPhone, imgAvatar, imgBack, prLoading, tvError, tvTitle
    )
    setContentView(root)
    binding.tvTitle.text = getString(R.string.update_info)
    dataUtils = SessionStore(this)
    binding.imgAvatar.setOnClickListener(this)
    val savedUser = dataUtils.loadUser()
    binding.prLoading.visibility = View.GONE
    // Set before the listener is attached, so no callback fires, and the updatePasswordFields call
    // at the end hides the password fields.
    binding.chkChangePassword.isChecked = false

    if (savedUser != null) {
      binding.edtName.setText(savedUser.name)
      binding.edtPhone.setText(savedUser.phone)
      val imgStr = savedUser.avatar
      // A null or empty avatar shows the default drawable; otherwise the image loads, with that
      // drawable as a placeholder while it loads.
      if (!imgStr.isNullOrEmpty()) {
        ImageLoader.get().load(savedUser.avatar).placeholder(R.drawable.ic_avatar)
          .into(binding.imgAvatar)
      } else {
        binding.imgAvatar.setImageResource(R.drawable.ic_avatar)
      }

      // Listeners are attached only when a user is saved, so without one the screen ignores taps
      // while it finishes.
      binding.chkChangePassword.setOnCheckedChangeListener(this)
      binding.btnUpdate.setOnClickListener(this)
      binding.imgAvatar.setOnClickListener(this)
      binding.imgBack.setOnClickListener(this)
    } else {
      // No user is logged in
      finish()
    }

    // finish() does not end onCreate, so this runs even when no user is saved.
    updatePasswordFields()
  }

  override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
    updatePasswordFields()
  }

  /**
   * Both branches clear the error and both new-password fields, so toggling the box discards typed
   * passwords. The error view becomes INVISIBLE when checked, which keeps its space, and GONE when
   * unchecked.
   */
  fun updatePasswordFields() {
    if (binding.chkChangePassword.isChecked) {
      binding.tvError.visibility = View.INVISIBLE
      binding.tvError.text = ""

      binding.edtPassword.visibility = View.VISIBLE
      binding.edtPassword.setText("")

      binding.edtConfirmPassword.visibility = View.VISIBLE
      binding.edtConfirmPassword.setText("")

      binding.edtOldPassword.visibility = View.VISIBLE
    } else {
      binding.tvError.visibility = View.GONE
      binding.tvError.text = ""

      binding.edtPassword.visibility = View.GONE
      binding.edtPassword.setText("")

      binding.edtConfirmPassword.visibility = View.GONE
      binding.edtConfirmPassword.setText("")

      binding.edtOldPassword.visibility = View.GONE
    }

    // The old password is cleared in both states, after the branch above sets its visibility.
    binding.edtOldPassword.setText("")
  }
}
