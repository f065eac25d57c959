/*
 * Shows the signed-in user's avatar, name, phone and email and offers update, logout and
 * delete-account actions. The user is rebuilt from a private SharedPreferences file; if no id is
 * stored, the dialog dismisses itself instead of wiring any action. Update goes to
 * ActionClickListener and logout to UserInfoLogoutClickListener. Delete goes to
 * SwitchClickListener with action 0, which passes the user to callback.onDeleteAccount. The logout
 * and delete handlers dismiss the dialog after notifying callback.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import images.ImageLoader
import app.listeners.UserInfoListener
import app.ui.ActionClickListener
import com.draverel.poisco.R
import com.draverel.poisco.models.User

class UserInfoDialog(context: Context) : Dialog(context) {

    /**
     * Notified by the logout and delete handlers before they dismiss the dialog; if it is null,
     * those actions only close the dialog.
     */
    var callback: UserInfoListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = layoutInflater.inflate(R.layout.dialog_user_info, null, false)
        // Several views are looked up only so that construction fails when the layout lacks them;
        // only the avatar, the three action rows and the name, phone and email texts are kept.
        ViewBindings.findChildViewById<CardView>(view, R.id.cv_avatar)
            ?: throw missingView(view, R.id.cv_avatar)
        val imgAvatar = ViewBindings.findChildViewById<ImageView>(view, R.id.img_avatar)
            ?: throw missingView(view, R.id.img_avatar)
        ViewBindings.findChildViewById<ImageView>(view, R.id.img_delete_account)
            ?: throw missingView(view, R.id.img_delete_account)
        ViewBindings.findChildViewById<ImageView>(view, R.id.img_logout)
            ?: throw missingView(view, R.id.img_logout)
        ViewBindings.findChildViewById<ImageView>(view, R.id.img_update)
            ?: throw missingView(view, R.id.img_update)
        val layoutActionDeleteAccount: View =
            ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.layout_action_delete_account)
                ?: throw missingView(view, R.id.layout_action_delete_account)
        val layoutActionLogout: View =
            ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.layout_action_logout)
                ?: throw missingView(view, R.id.layout_action_logout)
        val layoutActionUpdate: View =
            ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.layout_action_update)
                ?: throw missingView(view, R.id.layout_action_update)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_delete_account)
            ?: throw missingView(view, R.id.tv_delete_account)
        val tvEmail = ViewBindings.findChildViewById<TextView>(view, R.id.tv_email)
            ?: throw missingView(view, R.id.tv_email)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_logout)
            ?: throw missingView(view, R.id.tv_logout)
        val tvName = ViewBindings.findChildViewById<TextView>(view, R.id.tv_name)
            ?: throw missingView(view, R.id.tv_name)
        val tvPhone = ViewBindings.findChildViewById<TextView>(view, R.id.tv_phone)
            ?: throw missingView(view, R.id.tv_phone)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_update)
            ?: throw missingView(view, R.id.tv_update)
        setContentView(view as ConstraintLayout)
        val sharedPrefs =
            context.getSharedPreferences("com.draverel.poisco", Context.MODE_PRIVATE)
        val edit = sharedPrefs.edit()
        // -1 marks that no id is stored; any other value, including 0, counts as a saved user.
        val userId = sharedPrefs.getInt("id", -1)
        // Missing keys fall back to an empty string, which the checks below treat as having no
        // value.
        val user: User? = if (userId != -1) User(
            userId,
            sharedPrefs.getString("name", "").toString(),
            sharedPrefs.getString("email", "").toString(),
            sharedPrefs.getString("avatar", "").toString(),
            sharedPrefs.getString("phone", "").toString()
        ) else null
        user?.let {
            // With no avatar the built-in icon is shown; otherwise ImageLoader loads the avatar
            // and shows the same icon as a placeholder until it arrives.
            if (it.avatar ?.isEmpty() ?: true) {
                imgAvatar.setImageResource(R.drawable.ic_avatar)
            } else {
                val request = ImageLoader.get().load(it.avatar)
                request.placeholder(R.drawable.ic_avatar)
                request.into(imgAvatar)
            }
            // An empty name or phone hides its row and clears its text, while the email is set
            // unconditionally.
            if (it.name?.isEmpty() ?: true) {
                tvName.visibility = View.GONE
                tvName.text = ""
            } else {
                tvName.visibility = View.VISIBLE
                tvName.text = it.name
            }
            if (it.phone ?.isEmpty() ?: true) {
                tvPhone.visibility = View.GONE
                tvPhone.text = ""
            } else {
                tvPhone.visibility = View.VISIBLE
                tvPhone.text = it.phone
            }
            tvEmail.text = it.email
            // Listeners are attached only when a user exists, because the delete action carries
            // the User as its payload.
            layoutActionUpdate.setOnClickListener(ActionClickListener(1, this))
            layoutActionLogout.setOnClickListener(UserInfoLogoutClickListener(this))
            layoutActionDeleteAccount.setOnClickListener(SwitchClickListener(0, this, it))
        } ?: run {
            dismiss()
        }
    }

    private fun missingView(view: View, id: Int) =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    companion object {
        const val INITIAL_STATE = 0
    }
}
