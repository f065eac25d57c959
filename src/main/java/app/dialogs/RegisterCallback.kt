package app.dialogs

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.Toast
import app.api.MessageListener
import com.draverel.poisco.R
import com.draverel.poisco.models.Message
import com.draverel.poisco.models.MessageUser

/**
 * Register result handler: onMessage reports the server's answer, and onUserResult is ignored.
 */
class RegisterCallback(val dialog: RegisterDialog, val context: Context) : MessageListener {

    /**
     * A successful message closes the dialog (loading is not reset because the dialog is
     * dismissed); an unsuccessful one shows the server's message and the dialog stays open.
     */
    override fun onMessage(message: Message) {
        if (message.isSuccess) {
        Toast.makeText(context, context.getString(R.string.register_success), Toast.LENGTH_SHORT).show()
        dialog.callback?.onRegisterSuccess()
        dialog.dismiss()
        } else {
            dialog.loading = false
            dialog.binding.tvErrorRegister.visibility = View.VISIBLE
            dialog.binding.prLoading.visibility = View.GONE
            dialog.binding.tvErrorRegister.text = message.message
        }
    }

    override fun onLoadFail() {
        dialog.loading = false
        dialog.binding.tvErrorRegister.visibility = View.VISIBLE
        dialog.binding.prLoading.visibility = View.GONE
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        // No active network counts as offline, which selects the network error text.
        val isConnected: Boolean = activeNetwork ?. isConnectedOrConnecting ?: false
        if (!isConnected) dialog.binding.tvErrorRegister.text = context.getString(R.string.error_network)
        else dialog.binding.tvErrorRegister.text = context.getString(R.string.register_not_success)
    }

    override fun onUserResult(user: MessageUser) {}
}
