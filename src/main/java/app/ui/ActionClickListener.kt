/*
 * On a click with action 1, forwards onEditProfile to the dialog's callback, if one is set, then
 * dismisses the dialog. Any other action does nothing.
 */
package app.ui

import android.view.View
import app.dialogs.UserInfoDialog

class ActionClickListener(val action: Int, val dialog: UserInfoDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            1 -> {
                dialog.callback?.onEditProfile()
                dialog.dismiss()
            }
        }
    }
}
