package app.listeners

import com.draverel.poisco.MatchLiveActivity

/**
 * After a registration on the live screen the login prompt opens again.
 */
class RegisterDialogListener(val activity: MatchLiveActivity) : RegisterListener {

    override fun onRegisterSuccess() {
        activity.showPromptDialog()
    }
}
