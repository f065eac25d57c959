/*
 * Keeps one User's fields in private SharedPreferences under fixed keys. saveUser writes them,
 * loadUser rebuilds a User from them and clearUser removes them, and all three share one editor.
 */
package app.session

import android.content.Context
import com.draverel.poisco.models.User

class SessionStore(context: Context?) {

    private val prefs = context!!.getSharedPreferences(
        "com.draverel.poisco",
        Context.MODE_PRIVATE
    )
    private val editor = prefs.edit()

    fun loadUser(): User? {
        // An id of -1 marks that no user is stored, so loadUser returns null after clearUser, and
        // also for a user that was saved with id -1.
        val userId = prefs.getInt("id", -1)
        return if (userId != -1) {
            User(userId,
                prefs.getString("name", "").toString(),
                prefs.getString("email", "").toString(),
                prefs
                    .getString("avatar", "").toString(),
                prefs
                    .getString("phone", "").toString())
        } else {
            null
        }
    }

    fun clearUser() {
        editor.remove("id")
        editor.remove("name")
        editor.remove("avatar")
        editor.remove("email")
        editor.remove("phone")
        // commit writes synchronously on the calling thread and returns only when the write is
        // done.
        editor.commit()
    }

    fun saveUser(user: User) {
        editor.putInt("id", user.id)
        editor.putString("name", user.name)
        editor.putString("avatar", user.avatar)
        editor.putString("email", user.email)
        editor.putString("phone", user.phone)
        editor.commit()
    }

}
