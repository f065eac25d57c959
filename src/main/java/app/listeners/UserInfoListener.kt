/*
 * Callbacks for logout, account deletion of a user, and profile editing.
 */
package app.listeners

import com.draverel.poisco.models.User

interface UserInfoListener {
    fun onLogout()
    fun onDeleteAccount(user: User)
    fun onEditProfile()
}
